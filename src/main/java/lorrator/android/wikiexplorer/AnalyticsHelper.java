package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Utility class for reporting analytic logs to Google Analytics.
 */

public class AnalyticsHelper {

    /**
     * Once set, this stays true for the life of the process. Turning the preference back on has no
     * effect until the process restarts.
     */
    private static boolean optedOut = false;

    /**
     * Reports that an article was viewed.
     *
     * @param activity An Activity
     * @param language The language code of the article
     * @param title    The title of the article
     */
    public static void reportArticleReady(Activity activity, String language, String title) {
        try {
            WikiLog.info("ETI articleReady");

            if (isAnalyticsEnabled(activity)) {
                EasyTracker tracker = EasyTracker.getInstance(activity);
                // The event label is "<language>.<title>", e.g. "en.Berlin". A null language
                // yields "null.Berlin".
                tracker.send(MapBuilder.createEvent("ui_action", "article_view", language + "." + title, null).build());
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\nException: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null activity, after an earlier opt-out, or when reading the preference
     * fails. A missing "analytics_enabled" key counts as enabled.
     */
    public static boolean isAnalyticsEnabled(Activity activity) {
        boolean analyticsEnabled = false;
        if (activity != null && !optedOut) {
            try {
                WikiLog.info("Checking if user has disabled analytics reporting");
                analyticsEnabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("analytics_enabled", true);
                if (!analyticsEnabled) {
                    WikiLog.info("Analytics are disabled");
                    optedOut = true;
                } else {
                    WikiLog.info("Analytics are enabled");
                }
            } catch (Exception e) {
                WikiLog.error("An exception occurred.\r\nException: " + e);
                e.printStackTrace();
                analyticsEnabled = false;
            }
        }
        return analyticsEnabled;
    }

    /**
     * Reports that an activity was started.
     *
     * @param activity The Activity that was started.
     */
    public static final void reportActivityStart(Activity activity) {
        try {
            WikiLog.info("ETI activityStart");

            if (isAnalyticsEnabled(activity)) {
                EasyTracker.getInstance(activity).activityStart(activity);
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\nException: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Reports that an activity was stopped.
     *
     * @param activity The Activity that was stopped.
     */
    public static final void reportActivityStop(Activity activity) {
        try {
            WikiLog.info("ETI activityStop");

            if (isAnalyticsEnabled(activity)) {
                // Start and stop use the same check, so an opt-out between them means the stop is
                // never reported.
                EasyTracker.getInstance(activity).activityStop(activity);
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\nException: " + e);
            e.printStackTrace();
        }
    }
}
