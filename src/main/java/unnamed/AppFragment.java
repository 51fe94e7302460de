package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.app.Fragment;

/**
 * Base of every fragment. While attached it keeps its host activity and that activity's fragment
 * manager; it tells subclasses when it is released and when its visibility changes.
 */
public class AppFragment extends Fragment {

    public Activity activity;
    public FragmentManager fragmentManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.fragmentManager = activity.getFragmentManager();
    }

    @Override
    public void onDestroy() {
        onRelease();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        fragmentManager = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    /**
     * Called once, when the fragment is destroyed.
     */
    public void onRelease() {
    }

    /**
     * Called when the fragment is shown or hidden.
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    /**
     * True while the fragment is added and has its view, so its views may be used.
     */
    public final boolean isFragmentReady() {
        return isAdded() && getView() != null;
    }
}
