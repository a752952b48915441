// Stand-in for the analytics tracker (Google Analytics v3, com.google.analytics.tracking.android.EasyTracker).
// It sends nothing; what it receives is only written to the log (tag "AnalyticsStandIn"): each hit
// map, and the class names of the activities reported started and stopped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    /** The one tracker. */
    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    /** Sends a hit: logged, not sent. */
    public void send(Map<String, String> hit) {
        Log.i("AnalyticsStandIn", "hit " + hit);
    }

    /** An activity started. */
    public void activityStart(Activity activity) {
        Log.i("AnalyticsStandIn", "start " + activity.getClass().getName());
    }

    /** An activity stopped. */
    public void activityStop(Activity activity) {
        Log.i("AnalyticsStandIn", "stop " + activity.getClass().getName());
    }
}
