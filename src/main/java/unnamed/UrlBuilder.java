/*
 * Appends common query parameters to a URL: package, locale language and country, version code and
 * real screen size in pixels, plus optional extra pairs. Version code and screen size are read
 * once and kept in static fields. A stored 0 means the value is not known yet and triggers another
 * read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import bz.kuba.common.CommonApp;

import java.net.URLEncoder;
import java.util.Map;

public final class UrlBuilder {
    private static int versionCode;

    /**
     * A failure leaves 0, so the lookup is repeated on the next call.
     */
    private static int getVersionCode() {
        if (versionCode == 0) {
            try {
                PackageInfo info = CommonApp.getInstance().getPackageManager().getPackageInfo(Config.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                versionCode = info.versionCode;
            } catch (Exception ignored) {
            }
        }

        return versionCode;
    }

    private static Display getDefaultDisplay2() {
        return ((WindowManager) CommonApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static int screenWidth;

    @SuppressLint("NewApi")
    public static String buildUrl(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);

        builder.append("?");
        builder.append("pkg=").append(Config.packageName);
        builder.append("&lan=").append(CommonApp.getInstance().getResources().getConfiguration().locale.getLanguage());
        builder.append("&lc=").append(CommonApp.getInstance().getResources().getConfiguration().locale.getCountry());
        builder.append("&v=").append(getVersionCode());

        builder.append("&w=");
        if (screenWidth == 0) {
            Display display = getDefaultDisplay2();
            // From API 17 on, getRealMetrics gives the full display size. Older devices fall back
            // to the deprecated getWidth and getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                screenWidth = dm.widthPixels;
            } else {
                screenWidth = display.getWidth();
            }
        }
        builder.append(screenWidth);

        builder.append("&h=");
        if (screenHeight == 0) {
            Display display = getDefaultDisplay2();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getRealMetrics(dm);
                screenHeight = dm.heightPixels;
            } else {
                screenHeight = display.getHeight();
            }
        }
        builder.append(screenHeight);

        return builder.toString();
    }

    private static int screenHeight;

    /**
     * Each extra pair is URL-encoded and added with '&', e.g. key "q" and value "a b" append
     * "&q=a+b". The one-argument encode uses the platform default charset.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildUrl(url));

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append("&");
            builder.append(URLEncoder.encode(entry.getKey()));
            builder.append("=");
            builder.append(URLEncoder.encode(entry.getValue()));
        }
        return builder.toString();
    }
}
