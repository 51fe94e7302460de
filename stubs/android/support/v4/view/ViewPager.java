package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's ViewPager, which no registry serves: it shows one page of its
 * adapter at a time (a fragment, added into this view); no swiping.
 */
public class ViewPager extends FrameLayout {

    private PagerAdapter adapter;
    private int currentItem = -1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = -1;
        setCurrentItem(0);
    }

    public void setCurrentItem(int item) {
        // Other adapters are ignored here, while the support ViewPager shows any adapter's pages.
        if (adapter instanceof FragmentPagerAdapter && item != currentItem) {
            FragmentPagerAdapter pages = (FragmentPagerAdapter) adapter;
            pages.fragmentManager.beginTransaction().replace(getId(), pages.getItem(item)).commit();
            currentItem = item;
        }
    }
}
