package unnamed;

import android.widget.Toast;

import bz.kuba.keyguard.fragment.SettingsFragment;

/**
 * Over the system's screen-lock settings, tells the user what to set there.
 */
public final class SystemPasswordTask implements Runnable {

    final SettingsFragment fragment;

    public SystemPasswordTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The fragment's activity is the toast's context; LENGTH_LONG keeps the tip up while the
        // settings screen shows.
        Toast.makeText(fragment.activity, R.string.toast_system_password_tip, Toast.LENGTH_LONG).show();
    }
}
