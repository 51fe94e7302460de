package unnamed;

import android.content.Context;

/**
 * Holds the activity that shows the feedback conversation, which a developer's reply would open;
 * no reply service reaches this build.
 */
public final class FeedbackLauncher {

    private static FeedbackLauncher instance;

    Class<?> feedbackActivity;

    /**
     * Made lazily, once. It is synchronized so concurrent first calls share one instance. The
     * context is not kept.
     */
    public static synchronized FeedbackLauncher getInstance(Context context) {
        if (instance == null)
            instance = new FeedbackLauncher();
        return instance;
    }

    /**
     * @param notifyReply whether a reply is announced with a notification first
     */
    public final void setFeedbackActivity(Class<?> activity, boolean notifyReply) {
        this.feedbackActivity = activity;
    }
}
