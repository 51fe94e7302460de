/*
 * Shows each tab as a fragment. Tabs are matched to TabInfo entries in tabs by tag. setup must run
 * before the view is attached: it stores the context, manager and container id and makes this
 * class the TabHost's own listener. switchTab detaches the previous tab's fragment and adds or
 * reattaches the new one in a single transaction. Transactions are committed only while attached.
 * A tab chosen while detached is shown when onAttachedToWindow switches to the current tab.
 */
package bz.kuba.meiliqingdan.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments: the selected tab's fragment is attached to the container, the
 * others are detached. Tabs are registered in {@link #tabs} together with {@link #addTab}.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    public Context context;
    public FragmentManager fragmentManager;
    public boolean attached;
    /**
     * Tags here must match the tags given to addTab; an unmatched tab shows no fragment.
     */
    public final List<TabInfo> tabs = new ArrayList<>();

    private int containerId;
    private TabInfo lastTab;
    private OnTabChangeListener onTabChangeListener;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // super is used because this class's own override would store the listener as the outside
        // one instead.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // Kept aside and called from onTabChanged after the fragment switch, so callers cannot
        // replace the switching.
        onTabChangeListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // If the current tab is already lastTab, nothing is queued and an empty transaction is
        // committed.
        switchTab(getCurrentTabTag(), fragmentManager.beginTransaction()).commit();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            switchTab(tabId, fragmentManager.beginTransaction()).commit();
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction switchTab(String tabId, FragmentTransaction transaction) {
        TabInfo newTab = null;
        // The loop does not stop at a match, so with duplicate tags the last entry wins.
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // An unknown tag, or the tab already shown, returns the transaction unchanged.
        if (newTab != null && lastTab != newTab) {
            if (lastTab != null && lastTab.fragment != null) {
                transaction.detach(lastTab.fragment);
            }
            if (newTab.fragment == null) {
                // Each tab's fragment is made once, from its class name and args, and added under
                // the tab's tag. Later visits attach the same instance again, so its state is
                // kept.
                newTab.fragment = Fragment.instantiate(context, newTab.clazz.getName(), newTab.args);
                transaction.add(containerId, newTab.fragment, newTab.tag);
            } else {
                transaction.attach(newTab.fragment);
            }
            lastTab = newTab;
        }
        return transaction;
    }

    /**
     * Gives each tab an empty content view; the fragment is the real content.
     */
    public static class EmptyTabFactory implements TabContentFactory {
        private final Context context;

        public EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            // Zero minimum size so the placeholder takes no room next to the fragment's container.
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    public static final class TabInfo {
        private final String tag;
        private final Class<?> clazz;
        private final Bundle args;
        /**
         * Null until the tab is first selected.
         */
        public Fragment fragment;

        public TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clazz = clazz;
            this.args = args;
        }
    }
}
