// Stand-in for the analytics tracker (Google Analytics v3 EasyTracker, written name com.google.b.a.a.p).
// It sends nothing. What it receives stays in memory so a test can read it:
// hits() lists the sent hit maps, starts() and stops() the activities' class names.
package com.google.b.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class p {

    private static final p INSTANCE = new p();

    private final List<Map<String, String>> hits = new ArrayList<>();
    private final List<String> starts = new ArrayList<>();
    private final List<String> stops = new ArrayList<>();

    private p() {
    }

    /** The one tracker (getInstance). */
    public static p a(Context context) {
        return INSTANCE;
    }

    /** Sends a hit (send): kept, not sent. */
    public synchronized void a(Map<String, String> hit) {
        hits.add(Collections.unmodifiableMap(hit));
    }

    /** An activity started (activityStart). */
    public synchronized void a(Activity activity) {
        starts.add(activity.getClass().getName());
    }

    /** An activity stopped (activityStop). */
    public synchronized void b(Activity activity) {
        stops.add(activity.getClass().getName());
    }

    /** Stand-in only: the hits received so far, oldest first. */
    public static synchronized List<Map<String, String>> hits() {
        return new ArrayList<>(INSTANCE.hits);
    }

    /** Stand-in only: class names of the activities reported started, oldest first. */
    public static synchronized List<String> starts() {
        return new ArrayList<>(INSTANCE.starts);
    }

    /** Stand-in only: class names of the activities reported stopped, oldest first. */
    public static synchronized List<String> stops() {
        return new ArrayList<>(INSTANCE.stops);
    }

    /** Stand-in only: forgets everything received (for a test's start). */
    public static synchronized void clear() {
        INSTANCE.hits.clear();
        INSTANCE.starts.clear();
        INSTANCE.stops.clear();
    }
}
