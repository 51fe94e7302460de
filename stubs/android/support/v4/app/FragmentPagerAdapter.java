package android.support.v4.app;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

/**
 * Stand-in for the support library's FragmentPagerAdapter, which no registry serves: pages that
 * are fragments, added through the given fragment manager.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {

    public final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns a platform Fragment here, while the support class returns its own Fragment type.
     */
    public abstract android.app.Fragment getItem(int position);
}
