/*
 * Lock-screen activity shown above the system keyguard. It binds to KeyguardService and talks to
 * it through the KeyguardRemote interface. It registers an UnlockCallback so that incoming or
 * active calls close it, asks whether the keyguard and a password are enabled, and sends passwords
 * for checking. Its fragments report user actions through onNotify, which switches between the
 * keyguard view and the password view, or exits. Each start or new intent goes through
 * handleIntent, which reposts itself through the handler until the service connection has set
 * remoteService.
 */
package bz.kuba.keyguard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.keyguard.fragment.UnlockPasswordFragment;
import bz.kuba.keyguard.service.KeyguardService;

import unnamed.AppConstants;
import unnamed.ITelephony;
import unnamed.KeyguardConstants;
import unnamed.KeyguardFragment;
import unnamed.KeyguardRemote;
import unnamed.R;
import unnamed.SettingsPreferences;
import unnamed.SystemKeyguard;

public class KeyguardActivity extends BaseActivity implements ServiceConnection, BaseFragment.FragmentListener {

    private WindowManager windowManager;

    private UnlockPasswordFragment passwordFragment;
    private KeyguardFragment keyguardFragment;

    private SettingsPreferences settings;
    /**
     * Null until onServiceConnected sets it. handleIntent and onDestroy check for that.
     */
    private KeyguardRemote remoteService;
    private UnlockCallback serviceCallback;

    private View overlayView;
    private WindowManager.LayoutParams overlayParams;


    //BEGIN LIFE CYCLE METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window show over the system lock screen and dismiss a non-secure
        // system keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        Intent intent = new Intent();
        intent.setAction("bz.kuba.keyguard.service.KeyguardService");
        // The package makes the action-based intent explicit, which bindService requires on newer
        // Android versions.
        intent.setPackage(AppConstants.packageName);
        bindService(intent, this, Context.BIND_AUTO_CREATE);

        windowManager = getWindowManager();
        settings = new SettingsPreferences(this);
        serviceCallback = new UnlockCallback();
        overlayView = new View(this);

        overlayParams = new WindowManager.LayoutParams();
        overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.height = 80;
        overlayParams.x = overlayParams.y = 0;
        overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        overlayParams.flags = overlayParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        Intent startIntent = getIntent();
        // Without "keyguard_locked" no layout is set, so both fragment fields stay null;
        // onBackPressed checks for that.
        if (startIntent.getBooleanExtra("keyguard_locked", false)) {
            setContentView(R.layout.activity_keyguard);
        }
        handleIntent(startIntent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        keyguardFragment = (KeyguardFragment) getSupportFragmentManager().findFragmentById(R.id.fm_keyguard);
        passwordFragment = (UnlockPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.fm_unlock_password);
        // Assumes the activity_keyguard layout contains the unlock password fragment.
        passwordFragment.setPromptText(R.string.activity_password_prompt_verify_tip);
    }


    @Override
    protected void onDestroy() {
        // A callback is only registered once connected. A null remote means there is nothing to
        // unregister, but the binding made in onCreate is released either way.
        if (remoteService != null) {
            try {
                remoteService.unregisterCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(this);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back never closes this activity, because super is not called. Instead it returns from
        // the password view to the keyguard view and refreshes it. handleIntent uses it the same
        // way to reset the view.
        if (passwordFragment != null) {
            hideFragment(passwordFragment);
        }
        if (keyguardFragment != null) {
            showFragment(keyguardFragment);
            keyguardFragment.refresh();
        }
    }


    @Override
    public final void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            // Only the retry message posted by handleIntent is handled; its obj is the intent to
            // process again.
            case 0x000B0001:
                handleIntent((Intent) message.obj);
                break;
        }
    }


    @Override
    public final Bundle onNotify(Bundle inputArgs) {
        Bundle outputArgs = new Bundle();
        // The returned bundle carries "result" only for password checks: 1 when accepted, -1 when
        // rejected. It is empty for other reasons or when the remote call fails.
        int reason = inputArgs.getInt("reason");

        if (reason == KeyguardConstants.REASON_UNLOCK) {
            try {
                if (remoteService.isPasswordEnabled()) {
                    hideFragment(keyguardFragment);
                    showFragment(passwordFragment);
                } else {
                    // With no password enabled, the service still gets a verify call with an empty
                    // string, and the activity exits whatever that call returns.
                    remoteService.verifyPassword("");
                    exitKeyguard(false);
                }
            } catch (RemoteException e) {
                // Ignored
            }

        } else if (reason == KeyguardConstants.REASON_CANCEL) {
            hideFragment(passwordFragment);
            showFragment(keyguardFragment);

        } else if (reason == KeyguardConstants.REASON_PASSWORD) {
            String pwd = inputArgs.getString("password");
            try {
                boolean result = remoteService.verifyPassword(pwd);
                outputArgs.putInt("result", result ? 1 : -1);
                if (result) {
                    // Passing false leaves the system keyguard as it is and only hides and
                    // finishes this activity.
                    exitKeyguard(false);
                }
            } catch (RemoteException e) {
                // Ignored
            }
        }
        return outputArgs;
    }

    //END LIFE CYCLE METHODS


    //BEGIN SERVICE CONNECTION HANDLER

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        remoteService = KeyguardRemote.Stub.asInterface(service);
        try {
            // If registration fails, call states never reach this activity.
            remoteService.registerCallback(serviceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Binds again through an explicit class intent. remoteService keeps its old value until
        // onServiceConnected sets a new one.
        bindService(new Intent(this, KeyguardService.class), this, Context.BIND_AUTO_CREATE);
    }

    //END SERVICE CONNECTION HANDLER


    //BEGIN OTHER METHODS

    final class UnlockCallback extends ITelephony.Stub {

        @Override
        public final void setMode(int mode) {
            // A ringing or an active call closes the lock screen.
            switch (mode) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    exitKeyguard(false);
                    break;
            }
        }
    }


    private void handleIntent(Intent intent) {
        // A reset request finishes the activity right away, without waiting for the service.
        if (intent.getBooleanExtra("keyguard_reset_preferred", false)) {
            finish();

        } else {
            if (remoteService == null) {
                // Retry shortly until the service is connected
                Message message = Message.obtain();
                message.what = 0x000B0001;
                message.obj = intent;
                // The same intent comes back through onHandleMessage after about 10 ms.
                handler.sendMessageDelayed(message, 10);
            } else {
                try {
                    // An enabled keyguard resets to its main view. Otherwise the activity leaves
                    // at once and also dismisses the system keyguard.
                    if (remoteService.isKeyguardEnabled()) {
                        onBackPressed();
                    } else {
                        exitKeyguard(true);
                    }
                } catch (RemoteException e) {
                    // Ignored
                }
            }
        }
    }


    private void exitKeyguard(boolean silence) {
        if (silence) {
            // Only the silent path also dismisses the system keyguard, through SystemKeyguard.
            SystemKeyguard.dismiss(getApplicationContext());
        }
        // With false, the task is moved behind others only if this activity is the root of its
        // task.
        moveTaskToBack(false);
        finish();
    }

    //END OTHER METHODS

}
