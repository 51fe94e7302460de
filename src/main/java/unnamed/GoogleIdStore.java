package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Holds the app's preferences (one file for the whole process) and its resources, and stores the
 * advertising id under key_google_id.
 */
public class GoogleIdStore {

    /**
     * Static, and set by each constructor. put needs a GoogleIdStore to have been built first.
     */
    public static SharedPreferences preferences;

    public final Context context;
    public final AppResources resources;

    public GoogleIdStore(Context context) {
        // The application context is kept, so this object holds no activity.
        this.context = context.getApplicationContext();
        Resources res = this.context.getResources();
        // Wraps only when the resources are not already AppResources, to get getLong.
        this.resources = res instanceof AppResources ? (AppResources) res
                : new AppResources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public static void put(String googleId) {
        preferences.edit().putString("key_google_id", googleId).apply();
    }
}
