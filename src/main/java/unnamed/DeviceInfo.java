/*
 * Static getters for app, screen, telephony and network properties that are used as report
 * parameters. Most getters keep their answer in a static field and recompute only while that field
 * is null or empty. A failed lookup is stored as "", so it is retried on the next call.
 * packageName, androidId, language and country are package-visible and are filled and read
 * directly by ReportSender. getNetworkType and the three Build getters are not cached.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceInfo {
    /**
     * Cache fields: null or "" means the value is not known yet.
     */
    private static String appName = null;
    /**
     * Package-visible and not set by any getter here; ReportSender fills it.
     */
    static String packageName = null;
    static String androidId = null;
    private static String versionName = null;
    private static String versionCode = null;
    private static String screenWidth = null;
    private static String screenHeight = null;
    private static String imei = null;
    private static String mnc = null;
    private static String mcc = null;
    private static String macAddress = null;
    static String language = null;
    static String country = null;


    /**
     * Reads this package's application label. Any failure leaves "", which triggers a retry on the
     * next call.
     */
    public static String getAppName(Context context) {
        if (TextUtils.isEmpty(appName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                appName = packageManager.getApplicationLabel(applicationInfo).toString();
            } catch (Exception e) {
                appName = "";
            }
        }
        return appName;
    }

    /**
     * A null versionName from the package info keeps the cache empty, so the info is queried again
     * next time.
     */
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                versionName = "";
            }
        }
        return versionName;
    }

    /**
     * Turns the integer code into text, e.g. 42 becomes "42"; yields "" on failure.
     */
    public static String getVersionCode(Context context){
        if (TextUtils.isEmpty(versionCode)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                versionCode = packageInfo.versionCode + "";
            } catch (Exception e) {
                versionCode = "";
            }
        }
        return versionCode;
    }

    /**
     * Fills metrics from the default display. Returns null if the window service or display is
     * missing; callers then hit a NullPointerException, which they turn into "".
     */
    private static DisplayMetrics getDisplayMetrics(Context context){
        DisplayMetrics metrics = null;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            metrics = new DisplayMetrics();
            display.getMetrics(metrics);
        } catch (Exception e) {
            metrics = null;
        }
        return metrics;
    }

    /**
     * For example, a display 1920 pixels high yields "1920". The width getter below follows the
     * same path.
     */
    public static String getScreenHeight(Context context){
        if (TextUtils.isEmpty(screenHeight)) {
            try {
                DisplayMetrics metrics = getDisplayMetrics(context);
                screenHeight = String.valueOf(metrics.heightPixels);
            } catch (Exception e) {
                screenHeight = "";
            }
        }
        return screenHeight;
    }

    public static String getScreenWidth(Context context){
        if (TextUtils.isEmpty(screenWidth)) {
            try {
                DisplayMetrics metrics = getDisplayMetrics(context);
                screenWidth = String.valueOf(metrics.widthPixels);
            } catch (Exception e) {
                screenWidth = "";
            }
        }
        return screenWidth;
    }

    /**
     * getDeviceId can throw SecurityException without the phone-state permission, which yields "".
     * A null id leaves the cache null, so the id is read again next time.
     */
    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                imei = "";
            }
        }
        return imei;
    }

    /**
     * First three characters of the SIM operator code, e.g. "46001" gives "460". A shorter or null
     * code throws and yields "".
     */
    public static String getMcc(Context context) {
        if (TextUtils.isEmpty(mcc)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                mcc = telephonyManager.getSimOperator().substring(0, 3);
            } catch (Exception e) {
                mcc = "";
            }
        }
        return mcc;
    }

    /**
     * Takes the SIM operator from character 3 on, e.g. "46001" gives "01" and "310260" gives "260".
     * A string shorter than three characters throws and yields "".
     */
    public static String getMnc(Context context) {
        if (TextUtils.isEmpty(mnc)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                mnc = telephonyManager.getSimOperator().substring(3);
            } catch (Exception e) {
                mnc = "";
            }
        }
        return mnc;
    }

    /**
     * Encodes connectivity as a number returned as text: 0 none, 1 unknown, 2 Wi-Fi, 4 2G, 8 3G,
     * 16 4G. It returns 32 when a NullPointerException interrupts the lookup. Only
     * NullPointerException is caught, so other failures reach the caller.
     */
    public static String getNetworkType(Context context) {
        int networkType = 1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as none.
            if (networkInfo == null || !networkInfo.isConnected()) {
                networkType = 0;
            } else {
                int type = networkInfo.getType();
                int subtype = networkInfo.getSubtype();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // A Wi-Fi network that WifiManager reports as disabled, or one without an
                    // address, is treated as no connection.
                    if (isWifiConnected(context)) {
                        networkType = 2; //wifi
                    } else {
                        networkType = 0; //none
                    }
                } else if (type == ConnectivityManager.TYPE_MOBILE) {

                    // Mobile subtypes are grouped by generation. Any subtype not listed, including
                    // newer ones, falls to 1.
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = 4; // 2g
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = 8; //3g
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = 16; //4g
                            break;
                        default:
                            networkType = 1; //unknown
                    }
                } else {
                    networkType = 1; //unknown other.
                }
            }

        } catch (NullPointerException e) {
            networkType = 32;
        }
        return String.valueOf(networkType);
    }

    /**
     * Connected means Wi-Fi is enabled and the current connection has a nonzero IP address. A
     * missing service or any exception gives false.
     */
    private static boolean isWifiConnected(Context context) {
        boolean result = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiManager.isWifiEnabled() && wifiInfo.getIpAddress() != 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Cached like the other getters; yields "" when the Wi-Fi service is missing.
     */
    public static String getMacAddress(Context context) {
        if (TextUtils.isEmpty(macAddress)) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            } catch (Exception e) {
                macAddress = "";
            }
        }
        return macAddress;
    }


    /**
     * This getter and the two below read Build constants directly on every call.
     */
    public static String getManufacturer() {
        String result = "";
        try {
            result = Build.MANUFACTURER;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getModel() {
        String result = "";
        try {
            result = Build.MODEL;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getSdkVersion() {
        String result = "";
        try {
            result = String.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
        }
        return result;
    }
}
