package android.support.v4.view;

/**
 * Stand-in for the support library's PagerAdapter, which no registry serves: the pages a
 * ViewPager shows.
 */
public abstract class PagerAdapter {
}
