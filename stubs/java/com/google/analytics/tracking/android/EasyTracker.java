// Stand-in for the analytics tracker (Google Analytics v3 EasyTracker, written name com.google.b.a.a.p).
// It sends nothing; what it receives is only written to the log (tag "AnalyticsStandIn"): each hit
// map, and the class names of the activities reported started and stopped.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class p {

    private static final p INSTANCE = new p();

    private p() {
    }

    /** The one tracker (getInstance). */
    public static p a(Context context) {
        return INSTANCE;
    }

    /** Sends a hit (send): logged, not sent. */
    public void a(Map<String, String> hit) {
        Log.i("AnalyticsStandIn", "hit " + hit);
    }

    /** An activity started (activityStart). */
    public void a(Activity activity) {
        Log.i("AnalyticsStandIn", "start " + activity.getClass().getName());
    }

    /** An activity stopped (activityStop). */
    public void b(Activity activity) {
        Log.i("AnalyticsStandIn", "stop " + activity.getClass().getName());
    }
}
