/*
 * Runnable that scrolls the Huawei settings fragment's scroll view to its bottom with
 * fullScroll(FOCUS_DOWN).
 */
package unnamed;

import android.view.View;

import bz.kuba.meiliqingdan.manufacturer.huawei.SettingsFragment;

@SuppressWarnings("all")
public final class HuaweiSettingsScrollTask implements Runnable {

    final SettingsFragment fragment;

    public HuaweiSettingsScrollTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SettingsFragment.getScrollView(fragment).fullScroll(View.FOCUS_DOWN);
    }
}
