/*
 * Runs as a foreground service that decides when to show KeyguardActivity. ScreenReceiver and
 * UserPresentReceiver feed broadcasts to onIntentReceived: screen off arms lockPending from the
 * keyguard setting and updates the wallpaper store, screen on launches the keyguard when armed and
 * no call is active, and user present disarms it. A PhoneStateListener relays each call state to
 * clients registered through the IKeyguard binder, and once a call ends it can launch the
 * keyguard. onDestroy releases the receivers, the listener and the worker thread.
 */
package bz.kuba.meiliqingdan.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import bz.kuba.common.base.BaseReceiver;
import bz.kuba.meiliqingdan.activity.KeyguardActivity;
import bz.kuba.meiliqingdan.receiver.ScreenReceiver;
import bz.kuba.meiliqingdan.receiver.UserPresentReceiver;

import java.io.File;

import unnamed.AppConstants;
import unnamed.IKeyguard;
import unnamed.ITelephony;
import unnamed.SettingsPreferences;
import unnamed.WallpaperStore;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErtaoService extends Service implements BaseReceiver.ReceiverObserver, Response.ErrorListener {
    /**
     * RemoteCallbackList drops clients whose process dies, and every beginBroadcast must be paired
     * with finishBroadcast.
     */
    private RemoteCallbackList<ITelephony> callbacks;
    private ScreenReceiver screenReceiver;
    private UserPresentReceiver userPresentReceiver;
    private TelephonyManager telephonyManager;
    private CallStateListener phoneStateListener;
    private SettingsPreferences settings;
    private CallbackBinder binder;
    /**
     * Set on screen off and cleared on user present. It is read on screen on and when a call goes
     * idle to decide whether to launch the keyguard.
     */
    private boolean lockPending = false;
    private WallpaperStore lockStore;
    private HandlerThread workingThread;

    protected final String className = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // A foreground service needs a non-zero id and a notification.
        startForeground(1, new Notification());
        telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        callbacks = new RemoteCallbackList<>();
        workingThread = new HandlerThread("working_thread");
        workingThread.start();
        settings = new SettingsPreferences(this);
        binder = new CallbackBinder();

        // Both receivers are singletons, so the observer is added before register to catch the
        // first broadcast.
        screenReceiver = ScreenReceiver.getInstance(this);
        screenReceiver.addObserver(this);
        screenReceiver.register();

        userPresentReceiver = UserPresentReceiver.getInstance(this);
        userPresentReceiver.addObserver(this);
        userPresentReceiver.register();

        lockStore = WallpaperStore.getInstance(this);
        lockStore.refresh();
    }

    @Override
    public void onDestroy() {
        screenReceiver.unregister();
        userPresentReceiver.unregister();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        workingThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        String action = intent.getAction();
        // Any action without a matching case falls through and is ignored.
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                lockPending = settings.isKeyguardEnabled();

                lockStore.load(lockStore.settings.getCurrentTopicId());
                String topicId = lockStore.settings.getCurrentTopicId();
                // If a cover file for the current topic exists in coversDir, it is applied;
                // otherwise the topic is loaded again. refresh follows in both cases.
                if (new File(AppConstants.coversDir, String.format(AppConstants.filenamePattern, topicId)).exists()) {
                    lockStore.apply(topicId);
                } else {
                    lockStore.load(topicId);
                }
                lockStore.refresh();
                break;
            case Intent.ACTION_SCREEN_ON:
                // When the screen turns on during a call, lockPending stays true, which lets
                // CallStateListener show the keyguard once the call returns to idle.
                if (lockPending && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    startKeyguard();
                }

                String path = lockStore.storage.getPath();
                // The keyguard is marked scrollable only when the storage path holds at least one
                // image; a count of 0 stores false.
                settings.setKeyguardScrollable(WallpaperStore.countImages(path) != 0);
                break;
            case Intent.ACTION_USER_PRESENT:
                // The user is in: a call that ends now brings back no keyguard.
                lockPending = false;
                break;
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }

    private void startKeyguard() {
        Intent keyguard = new Intent(this, KeyguardActivity.class);
        keyguard.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context, which has no task of its own.
        keyguard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        keyguard.putExtra("from_reason", AppConstants.FROM_REASON_SERVICE);
        startActivity(keyguard);
    }

    final class CallStateListener extends PhoneStateListener {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            // beginBroadcast returns the client count N. A RemoteException from one client skips
            // only that client, and finishBroadcast then releases the broadcast for the next
            // round.
            int i, N = callbacks.beginBroadcast();
            for (i=0; i<N; i++) {
                try {
                    callbacks.getBroadcastItem(i).setMode(state);
                } catch (RemoteException e) {
                }
            }
            callbacks.finishBroadcast();

            // After a call ends, the keyguard is relaunched only while the service is still armed
            // and isErtaoFirstGuide returns true.
            if (lockPending && settings.isErtaoFirstGuide() && state == TelephonyManager.CALL_STATE_IDLE)
                startKeyguard();
        }
    }

    final class CallbackBinder extends IKeyguard.Stub {
        @Override
        public final void register(ITelephony callback) throws RemoteException {
            callbacks.register(callback);
            // A new client gets the current call state at once instead of waiting for the next
            // change.
            callback.setMode(telephonyManager.getCallState());
        }

        @Override
        public final void unregister(ITelephony callback) {
            callbacks.unregister(callback);
        }
    }
}
