package api.feedback;

import android.content.Context;

/**
 * The feedback screen's API. An app that has one hands its implementation in with register;
 * getInstance is null until then.
 */
public abstract class FeedbackApi {

    private static FeedbackApi instance;

    /**
     * The context is not used; the registered instance or null comes back.
     */
    public static FeedbackApi getInstance(Context context) {
        return instance;
    }

    /**
     * A later call replaces the earlier one.
     */
    public static void register(FeedbackApi feedbackApi) {
        instance = feedbackApi;
    }

    /** Opens the feedback screen. */
    public abstract void openFeedBackActivity(Context context);
}
