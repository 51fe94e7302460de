/*
 * Stateless helpers over PackageManager and Build. They cover version and install checks for any
 * package, tests on Build strings for particular device makers, starting an activity without
 * throwing, and reading a package's signing certificates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

public class PackageUtils {
    /**
     * Returns null when the package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = null;
        try {
            PackageInfo pa = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pa.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Any exception, not only a missing package, is reported as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public static boolean isXiaomi() {
        // Concatenating with "" turns a null Build field into "null" instead of throwing. Model,
        // device, manufacturer and product are checked in turn against fixed substrings, and the
        // first match returns true.
        String s_model = "" + android.os.Build.MODEL;
        s_model = s_model.toLowerCase();
        if (s_model.contains("mi-one"))
            return true;
        if (s_model.contains("mi 2"))
            return true;
        String s_device = "" + Build.DEVICE;
        // Lowercasing and then uppercasing leaves the text in upper case, which matches the
        // upper-case pattern below.
        s_device = s_device.toLowerCase().toUpperCase();
        if (s_device.contains("MIONE"))
            return true;

        String s_mfr = "" + Build.MANUFACTURER;
        s_mfr = s_mfr.toLowerCase();
        if (s_mfr.equalsIgnoreCase("xiaomi")) {
            return true;
        }

        String s_prod = "" + Build.PRODUCT;
        s_prod = s_prod.toLowerCase();
        if (s_prod.contains("mione")) {
            return true;
        }
        return false;
    }

    public static boolean isOppo() {
        // Exact match of the lowercased manufacturer against one fixed name. A null MANUFACTURER
        // would throw here, unlike in isXiaomi.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if ("oppo".equals(manufacturer))
            return true;
        return false;
    }

    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if ("huawei".equals(manufacturer))
            return true;
        return false;
    }

    /**
     * Outside an activity, starting one needs a new task, so the flag is added for any other
     * context; this changes the caller's intent object. Any throwable, e.g. no matching activity,
     * makes the method return false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean result = false;
        try {
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            result = true;
        } catch (Throwable t) {
        }

        return result;
    }

    /**
     * Joins the text form of each certificate, in order, into one Signature, so two certificates
     * give their concatenated text. Returns null if the package is not found.
     */
    public static Signature getSignature(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Signature signature = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatureList = packageInfo.signatures;
            int size = signatureList.length;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(signatureList[i].toCharsString());
            }
            signature = new Signature(builder.toString());
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return signature;
    }
}
