package bz.kuba.host;

import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host: as on the platform, a new listener hears the current state later, on its looper, not
 * inside listen().
 */
@Implements(TelephonyManager.class)
public class PlatformTelephonyManager extends ShadowTelephonyManager {

    @Override
    protected void initListener(PhoneStateListener listener, int flags) {
        // Posted to the main looper, so the listener hears the current state only after listen()
        // returns and the looper is idled.
        new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
    }
}
