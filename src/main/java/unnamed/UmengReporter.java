package unnamed;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's wrapper over Umeng analytics: page visits and events.
 */
public final class UmengReporter {

    /**
     * The analytics agent reads its key and channel from the manifest, so there is nothing to set
     * before it starts.
     */
    public static void init() {
    }

    /**
     * Empty, like init(); page visits are tracked through onResume and onPause.
     */
    public static void start() {
    }

    /**
     * Pair with onPause for the same activity, so the agent can time each visit.
     */
    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void report(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * The same event, split in the reports by label.
     */
    public static void report(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }
}
