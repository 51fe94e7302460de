/*
 * Wraps one static call on the settings fragment as a Runnable, so code that runs tasks can
 * trigger the dialog.
 */
package unnamed;

import bz.kuba.keyguard.fragment.SettingsFragment;

/**
 * Shows the first-settings dialog when run.
 */
public final class ShowFirstSettingsTask implements Runnable {

    final SettingsFragment fragment;

    public ShowFirstSettingsTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        SettingsFragment.showFirstSettingsDialog(fragment);
    }
}
