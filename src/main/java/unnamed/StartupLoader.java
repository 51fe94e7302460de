package unnamed;

import android.content.Context;

/**
 * The startup request: a "startup" report to the report URL, sent each time the main screen
 * starts or is handed an intent.
 */
public final class StartupLoader {

    public final String request;

    public StartupLoader(Context context) {
        // Config.reportUrl is appended to directly, so it must already end with '?' or '&'.
        request = Config.reportUrl + "ea=startup&pkg=" + context.getPackageName();
    }

    public ReportCall newCall() {
        return ReportCall.of(request);
    }
}
