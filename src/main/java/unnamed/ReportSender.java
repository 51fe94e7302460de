/*
 * Sends an event to the HTTP endpoint in Config.reportUrl. buildParams collects app, device,
 * locale and network fields into a form-encoded query, which is appended to the URL. A
 * ReportRequest for that URL is then queued on one background thread. Most device fields come from
 * DeviceInfo's getters; the android id, language and country are computed here and kept in
 * DeviceInfo's package-visible fields.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public final class ReportSender {
    /**
     * Sent as ch and ch1; both stay empty unless other code assigns them.
     */
    public static String channel = "";
    public static String secondaryChannel = "";

    public static void report(Context context, String ea) {
        String params = buildParams(context, ea, "", "");
        sendRequest(context, Config.reportUrl + params);
    }

    /**
     * label is sent as the ev parameter.
     */
    public static void report(Context context, String ea, String label) {
        String params = buildParams(context, ea, label, "");
        sendRequest(context, Config.reportUrl + params);
    }

    /**
     * Parameters appear in the order they are added. gid is always empty, and both report
     * overloads pass "" as extra.
     */
    private static String buildParams(Context context, String ea, String ev, String extra) {
        List<NameValuePair> params = new ArrayList<>();

        if (TextUtils.isEmpty(DeviceInfo.packageName))
            DeviceInfo.packageName = context.getPackageName();
        addParam("pkg", DeviceInfo.packageName, params);
        addParam("appn", DeviceInfo.getAppName(context), params);
        addParam("vc", DeviceInfo.getVersionCode(context), params);
        addParam("vn", DeviceInfo.getVersionName(context), params);

        addParam("ea", ea, params);
        addParam("ev", ev, params);
        addParam("extra", extra, params);

        addParam("a_v", DeviceInfo.getSdkVersion(), params);
        addParam("w", DeviceInfo.getScreenWidth(context), params);
        addParam("h", DeviceInfo.getScreenHeight(context), params);

        addParam("net", DeviceInfo.getNetworkType(context), params);
        // The Settings id is used unless it is empty or equal to one fixed value; in that case the
        // telephony device id replaces it. An empty result is not kept, because this check runs
        // the lookup again next time.
        if (TextUtils.isEmpty(DeviceInfo.androidId)) {
            String aid = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(aid) || "9774d56d682e549c".equals(aid)) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                aid = manager.getDeviceId();
                if (aid == null)
                    aid = "";
            }
            DeviceInfo.androidId = aid;
        }
        addParam("aid", DeviceInfo.androidId, params);
        addParam("imei", DeviceInfo.getImei(context), params);
        addParam("gid", "", params);

        addParam("ch", ReportSender.channel, params);
        addParam("ch1", ReportSender.secondaryChannel, params);

        if (TextUtils.isEmpty(DeviceInfo.language))
            DeviceInfo.language = context.getResources().getConfiguration().locale.getLanguage();
        addParam("lan", DeviceInfo.language, params);

        if (TextUtils.isEmpty(DeviceInfo.country))
            DeviceInfo.country = context.getResources().getConfiguration().locale.getCountry();
        addParam("lc", DeviceInfo.country, params);
        addParam("dm", DeviceInfo.getModel(), params);
        addParam("db", DeviceInfo.getManufacturer(), params);
        addParam("mac", DeviceInfo.getMacAddress(context), params);
        addParam("mnc", DeviceInfo.getMnc(context), params);
        addParam("mcc", DeviceInfo.getMcc(context), params);

        // Each name and value is form-encoded as UTF-8, and pairs are joined with '&'; e.g. a
        // value "a b" for pkg becomes "pkg=a+b".
        return URLEncodedUtils.format(params, "UTF-8");
    }

    private static void addParam(String key, String value, List<NameValuePair> params) {
        params.add(new BasicNameValuePair(key, value));
    }

    /**
     * Without a connected active network the report is dropped, not saved for later.
     */
    private static void sendRequest(Context context, String url) {
        boolean canPing = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            canPing = true;
        if (canPing)
            ReporterThread.post(new ReportRequest(url));
    }

    /**
     * One HandlerThread at background priority, started when this class is first used, which is
     * the first post. Runnables run one at a time, in the order they were posted.
     */
    public static final class ReporterThread {
        private final static ReporterThread instance = new ReporterThread();
        private HandlerThread thread;
        private Handler handler;

        private ReporterThread() {
            thread = new HandlerThread("ReporterThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        /**
         * Handler.post returns false if the thread's looper has quit.
         */
        public static synchronized boolean post(Runnable runnable) {
            return instance.handler.post(runnable);
        }
    }
}
