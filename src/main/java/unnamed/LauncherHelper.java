/*
 * Helpers for the app's home-screen role: they check whether the system lock is secured and
 * whether this package is the preferred home, list other home activities, and switch between two
 * launcher activities before reopening home. Vendor checks such as isOppo() come from PackageUtils
 * and decide which start path is tried first.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public final class LauncherHelper extends PackageUtils {

    /**
     * Whether the system lock screen is secured by a PIN, pattern or password.
     */
    public static boolean isSystemLockEnabled(Context context) {
        final KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as no secure lock.
        return manager != null && manager.isKeyguardSecure();
    }

    /**
     * OPPO's launchers ignore requests from apps to add a desktop shortcut.
     */
    public static boolean isShortcutBlocked() {
        return isOppo();
    }

    /**
     * 判断本应用是否已经成为默认的"Home"
     *
     * @return true为已经成为默认的"Home"，false为没有
     */
    public static boolean isHomeDefault(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final List<ComponentName> homes = new ArrayList<>();
            final List<IntentFilter> filters = new ArrayList<>();
            // Fills filters and homes with this package's preferred activities; a filter with both
            // MAIN and HOME means this package is the preferred home.
            pm.getPreferredActivities(filters, homes, AppConstants.packageName);
            if (homes.size() > 0) {
                for(IntentFilter filter : filters) {
                    if(filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_HOME)) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Any Throwable from the package manager also ends here, so an error reads as not default.
        return false;
    }

    /**
     * Returns the activities that answer MAIN with HOME, minus any that also answer the KEYGUARD
     * category; the list is empty when none qualify.
     */
    public static List<ActivityInfo> getHomeLaunchers(Context context) {
        final List<ActivityInfo> retList = new ArrayList<>();
        final PackageManager manager = context.getPackageManager();
        // find all apps with HOME category
        final Intent searchIntent = new Intent();
        searchIntent.setAction(Intent.ACTION_MAIN);
        searchIntent.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> homeList = manager.queryIntentActivities(searchIntent, PackageManager.GET_ACTIVITIES);
        // This changes the same intent, so the second query needs both HOME and KEYGUARD; it has
        // to come after the first query, or the home list would shrink too.
        searchIntent.addCategory("android.intent.category.KEYGUARD");
        final List<ResolveInfo> lockList = manager.queryIntentActivities(searchIntent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < homeList.size(); i++) {
            final ResolveInfo home = homeList.get(i);
            final ActivityInfo homeInfo = home.activityInfo;
            boolean shouldAdd = true;
            // Example: launcher A answers only HOME and is kept, while activity B answers HOME and
            // KEYGUARD, appears in both lists and is skipped.
            for (int j = 0; j < lockList.size(); j++) {
                final ResolveInfo lock = lockList.get(j);
                final ActivityInfo lockInfo = lock.activityInfo;
                // Only the same activity, by package and class name, is a keyguard home.
                if (TextUtils.equals(homeInfo.packageName, lockInfo.packageName)
                        && TextUtils.equals(homeInfo.name, lockInfo.name)) {
                    shouldAdd = false;
                    break;
                }
            }
            if (shouldAdd) retList.add(homeInfo);
        }
        return retList;
    }

    public static boolean switchLauncherAndHome(Context context) {
        final PackageManager pm = context.getPackageManager();
        final ComponentName firstLauncher = new ComponentName(context, "bz.kuba.meiliqingdan.activity.LauncherActivity1");
        final ComponentName secondLauncher = new ComponentName(context, "bz.kuba.meiliqingdan.activity.LauncherActivity2");
        // Only an explicit ENABLED state counts, so a first launcher still in its default state
        // takes the else branch, which enables it and disables the second. DONT_KILL_APP keeps the
        // running process alive.
        if (pm.getComponentEnabledSetting(firstLauncher) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            pm.setComponentEnabledSetting(firstLauncher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(secondLauncher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(secondLauncher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(firstLauncher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.putExtra("keyguard_reset_preferred", true);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        boolean started = false;
        // When isXiaomi() or isOppo() is true, the system resolver activity is tried first through
        // a copy, which leaves the plain intent for the next attempt.
        if (isXiaomi() || isOppo()) {
            final Intent clone = (Intent) intent.clone();
            clone.setClassName("android", "com.android.internal.app.ResolverActivity");
            started = startActivitySafely(context, clone);
        }
        if (!started) started = startActivitySafely(context, intent);
        // Each fallback runs only if the earlier attempts did not start; ACTION_HOME_SETTINGS
        // exists from API 21.
        if (!started && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            started = startActivitySafely(context, new Intent(Settings.ACTION_HOME_SETTINGS));
        }
        // True when any attempt reported a start.
        return started;
    }
}
