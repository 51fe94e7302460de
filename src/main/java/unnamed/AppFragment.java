package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every fragment. While attached it keeps its host activity and that activity's fragment
 * manager; it tells subclasses when it is released and when its visibility changes.
 */
public class AppFragment extends Fragment {

    public Activity activity;
    public FragmentManager fragmentManager;
    /** The view made by onCreateView(inflater, container). */
    public View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // This is the activity's framework fragment manager, not the support one. It is null again
        // after onDetach.
        this.fragmentManager = activity.getFragmentManager();
    }

    /**
     * Hands the view to the two-argument form, for fragments that build their view there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses may override either form. With the two-argument form left as it is, the
        // fragment has no view and rootView is null.
        rootView = onCreateView(inflater, container);
        return rootView;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onDestroy() {
        // onRelease runs before the base class's onDestroy.
        onRelease();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Code running after detach sees null here and must check for it.
        activity = null;
        fragmentManager = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is inverted, so true means the fragment is now shown.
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
        onCurrentChanged(isVisibleToUser);
    }

    /**
     * Called when the fragment becomes, or stops being, the one shown.
     */
    protected void onCurrentChanged(boolean isCurrent) {
    }

    /**
     * Marks the fragment as the one the user sees, or not.
     */
    protected void setUserVisible(boolean visible) {
        setUserVisibleHint(visible);
    }

    /**
     * Colours the fragment's content; fragments with coloured content override it.
     */
    public void setThemeColor(int color) {
    }

    /**
     * True while the fragment is added and has its view, so its views may be used.
     */
    public final boolean isFragmentReady() {
        // False before the view is created and after it is destroyed, even while the fragment is
        // still added.
        return isAdded() && getView() != null;
    }
}
