/*
 * Runs a bound service that opens KeyguardActivity in a new task when the screen turns off and the
 * lock is enabled, passes every phone call state change to each registered client callback, and
 * answers clients' password questions. onCreate joins the shared screen receiver as an observer
 * and starts the telephony listener. onDestroy stops that listener and leaves the receiver's
 * observers. Clients reach the service only through the binder returned by onBind.
 */
package bz.kuba.keyguard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bz.kuba.common.base.BaseReceiver;
import bz.kuba.keyguard.KeyguardActivity;
import bz.kuba.meiliqingdan.receiver.ScreenReceiver;

import unnamed.ITelephony;
import unnamed.KeyguardRemote;
import unnamed.SettingsPreferences;

/**
 * The password lock's service: brings up the lock screen when the screen goes off, tells its
 * clients the call state, and checks the password.
 */
public class KeyguardService extends Service implements BaseReceiver.ReceiverObserver {

    /**
     * Holds client callbacks across processes; it may be walked only between beginBroadcast and
     * finishBroadcast.
     */
    private final RemoteCallbackList<ITelephony> callbacks = new RemoteCallbackList<>();
    public SettingsPreferences settings;
    private ScreenReceiver screenReceiver;
    private TelephonyManager telephonyManager;
    private final PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // beginBroadcast takes a snapshot of the registered callbacks and returns their count.
            // It must be paired with finishBroadcast, which is why that call sits after the loop
            // rather than inside the try.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    // The client gets the raw TelephonyManager call state. A client whose process
                    // has died throws RemoteException, which is skipped so the remaining clients
                    // still get the state.
                    callbacks.getBroadcastItem(i).setMode(state);
                } catch (RemoteException ignored) {
                }
            }
            callbacks.finishBroadcast();
        }
    };

    private final KeyguardRemote.Stub binder = new KeyguardRemote.Stub() {
        @Override
        public void registerCallback(ITelephony callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ITelephony callback) {
            callbacks.unregister(callback);
        }

        @Override
        public boolean isPasswordEnabled() {
            // True only when the preference flag is set (it is false when absent) and a password
            // is stored. If either is missing the result is false.
            return settings.preferences.getBoolean("key_password_enabled", false) && settings.hasPassword();
        }

        @Override
        public boolean verifyPassword(String password) {
            // With the password off, any input passes, null included. Otherwise TextUtils.equals
            // compares the two strings, so two nulls also count as equal.
            return !isPasswordEnabled() || TextUtils.equals(password, settings.getPassword());
        }

        @Override
        public boolean isKeyguardEnabled() {
            return settings.isKeyguardEnabled();
        }

        @Override
        public void showKeyguard() {
            // The qualified call reaches the service's private showKeyguard; an unqualified call
            // here would call this stub method itself, which would recurse.
            KeyguardService.this.showKeyguard();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new SettingsPreferences(this);
        screenReceiver = ScreenReceiver.getInstance(this);
        // The receiver is one per process, so the service adds itself as one observer among any
        // others.
        screenReceiver.addObserver(this);
        screenReceiver.register();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Makes the framework call onCallStateChanged on each call state change; LISTEN_NONE in
        // onDestroy stops it.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        screenReceiver.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        // Every intent from the receiver is routed here, with the shared screen receiver named as
        // its source.
        onReceive(screenReceiver, intent);
    }

    /**
     * A screen broadcast: when the screen goes off with the lock enabled, the lock screen is put up
     * for the next screen on.
     */
    public void onReceive(BaseReceiver receiver, Intent intent) {
        // Screen-on broadcasts fall through, and so do screen-off broadcasts while the lock
        // setting is off.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && settings.isKeyguardEnabled()) {
            showKeyguard();
        }
    }

    private void showKeyguard() {
        Intent keyguard = new Intent(this, KeyguardActivity.class);
        // Starting an activity from a Service context requires a new task.
        keyguard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keyguard.putExtra("keyguard_locked", true);
        startActivity(keyguard);
    }
}
