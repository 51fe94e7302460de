package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (no served package inflates a fragment tag on this
 * platform): the platform's Fragment does the work.
 */
public class Fragment extends android.app.Fragment {
}
