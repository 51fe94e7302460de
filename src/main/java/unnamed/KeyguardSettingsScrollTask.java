/*
 * Runnable that, when run, scrolls the settings fragment's scroll view to its bottom.
 */
package unnamed;

import android.view.View;

import bz.kuba.keyguard.fragment.SettingsFragment;

public final class KeyguardSettingsScrollTask implements Runnable {

    final SettingsFragment fragment;

    public KeyguardSettingsScrollTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // FOCUS_DOWN scrolls to the end of the content and may move focus to the last focusable
        // view.
        SettingsFragment.getScrollView(fragment).fullScroll(View.FOCUS_DOWN);
    }
}
