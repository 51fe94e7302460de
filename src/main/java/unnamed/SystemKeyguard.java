package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The system's own lock screen.
 */
public final class SystemKeyguard {

    /**
     * Asks the system to dismiss its lock screen, when it is not secured by a password.
     */
    public static void dismiss(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A secured lock screen is left in place; only a non-secure, currently locked one is
        // dismissed.
        if (manager != null && manager.isKeyguardLocked() && !manager.isKeyguardSecure()) {
            // A new lock on each call; the tag only labels it.
            manager.newKeyguardLock("keyguard").disableKeyguard();
        }
    }
}
