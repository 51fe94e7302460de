/*
 * Runnable that scrolls the settings fragment's scroll view to the bottom with
 * fullScroll(FOCUS_DOWN).
 */
package unnamed;

import android.view.View;

import bz.kuba.meiliqingdan.fragment.SettingsFragment;

@SuppressWarnings("all")
public final class SettingsScrollTask implements Runnable {

    final SettingsFragment fragment;

    public SettingsScrollTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SettingsFragment.getScrollView(fragment).fullScroll(View.FOCUS_DOWN);
    }
}
