package unnamed;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK's agent (kept under its obfuscated name): there is no update
 * service here, so a check always finds no update.
 */
public final class vw {

    public static void a() {
    }

    public static void c() {
    }

    /**
     * Checks for an update of the app; the answer is always that there is none.
     */
    public static void b(Context context) {
    }
}
