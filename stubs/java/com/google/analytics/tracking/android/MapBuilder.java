// Stand-in for the analytics hit builder (Google Analytics v3, com.google.analytics.tracking.android.MapBuilder).
// An event hit is a map with the keys "hitType" ("event"), "category", "action", "label" and "value"
// (the last three only when given).
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {

    private final Map<String, String> fields = new LinkedHashMap<>();

    private MapBuilder() {
    }

    /** An event hit. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("hitType", "event");
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        if (label != null) {
            builder.fields.put("label", label);
        }
        if (value != null) {
            builder.fields.put("value", value.toString());
        }
        return builder;
    }

    /** The hit's fields. */
    public Map<String, String> build() {
        return new LinkedHashMap<>(fields);
    }
}
