/*
 * Fans analytics events out to two senders, ReportSender and UmengReporter. In the simple
 * overloads each sender is gated by its static flag. The map and varargs overloads instead route
 * by key and ignore the flags.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public final class ReportDispatcher {
    /**
     * Both senders start enabled. This class only ever sets selfEnabled to false and umengEnabled
     * to true.
     */
    private static boolean selfEnabled = true;
    private static boolean umengEnabled = true;

    /**
     * Both senders start enabled with empty channels, so there is nothing to set up.
     */
    public static void init() {
    }

    /**
     * The reporting thread starts with the first report.
     */
    public static void start() {
    }

    public static void disableSelf() {
        selfEnabled = false;
    }

    public static void enableUmeng() {
        umengEnabled = true;
    }

    public static void report(Context context, String event, String value) {
        if (selfEnabled)
            ReportSender.report(context, event, value);

        if (umengEnabled)
            UmengReporter.report(context, event, value);
    }

    public static void report(Context context, String event) {
        if (selfEnabled)
            ReportSender.report(context, event);

        if (umengEnabled)
            UmengReporter.report(context, event);
    }

    /**
     * Flattens the map into alternating keys and values in its iteration order, e.g. {"self"="x"}
     * becomes ["self","x"], then hands them to the varargs overload.
     */
    public static void report(Context context, String event, Map<String, String> map) {
        String[] ss = new String[map.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            ss[i * 2] = entry.getKey();
            ss[i * 2 + 1] = entry.getValue();
            i++;
        }
        report(context, event, ss);
    }

    /**
     * Walks the pairs: key "self" goes to ReportSender, "umeng" to UmengReporter, and any other
     * key is skipped. An empty value sends the event without a label. An odd last element has no
     * partner and is ignored, and a null key throws.
     */
    public static void report(Context context, String event, String... params) {
        for (int i = 0; i < params.length / 2; i++) {
            String key = params[i * 2];
            String value = params[i * 2 + 1];
            switch (key) {
                case "self":
                    if (TextUtils.isEmpty(value))
                        ReportSender.report(context, event);
                    else
                        ReportSender.report(context, event, value);
                    break;
                case "umeng":
                    if (TextUtils.isEmpty(value))
                        UmengReporter.report(context, event);
                    else
                        UmengReporter.report(context, event, value);
                    break;
            }
        }
    }
}
