package unnamed;

import android.view.View;

import bz.kuba.keyguard.fragment.SettingsFragment;

/**
 * Scrolls the settings view down to the bottom when run.
 */
public final class ScrollSettingsTask implements Runnable {

    final SettingsFragment fragment;

    public ScrollSettingsTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SettingsFragment.getScrollView(fragment).fullScroll(View.FOCUS_DOWN);
    }
}
