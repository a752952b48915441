// Stand-in for the analytics hit builder (Google Analytics v3 MapBuilder, written name com.google.b.a.a.au).
// An event hit is a map with the keys "hitType" ("event"), "category", "action", "label" and "value"
// (the last three only when given).
package com.google.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public final class au {

    private final Map<String, String> fields = new LinkedHashMap<>();

    private au() {
    }

    /** An event hit (createEvent). */
    public static au a(String category, String action, String label, Long value) {
        au builder = new au();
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

    /** The hit's fields (build). */
    public Map<String, String> a() {
        return new LinkedHashMap<>(fields);
    }
}
