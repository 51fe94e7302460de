package unnamed;

import bz.kuba.common.CommonApp;
import bz.kuba.meiliqingdan.R;

import java.io.File;

/**
 * Constants of the password lock: the reasons its fragments send to their hosts, the passcode's
 * length, the unlock screen's background picture and the action that opens the app.
 */
public final class KeyguardConstants {

    /** A whole password was entered; the Bundle carries it as "password". */
    public static final int REASON_PASSWORD = 1;
    /** The keypad's back key was pressed. */
    public static final int REASON_CANCEL = 2;
    /** The lock screen asks to be unlocked. */
    public static final int REASON_UNLOCK = 3;

    /**
     * Read when the class first loads, so CommonApp.getInstance() must already return the app. The
     * value then holds for the process.
     */
    public static final int PASSWORD_LENGTH = CommonApp.getInstance().getResources()
            .getInteger(R.integer.common_keyguard_password_length);

    /**
     * Lives in configDir alongside the lock and topic images.
     */
    public static final File BACKGROUND_FILE = new File(Config.configDir, "background.png");

    public static final String ACTION_LAUNCH = "bz.kuba.meiliqingdan.action.DESKTOP_ENTRANCE";
}
