// Stand-in for the app's obfuscated copy of Gson (written name com.google.c.j).
// It hands every call on to the real com.google.gson.Gson, so the JSON it writes and reads is Gson's.
package com.google.c;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class j {

    private final Gson gson = new Gson();

    public j() {
    }

    /** Serializes an object to JSON. */
    public String a(Object src) {
        return gson.toJson(src);
    }

    /** Reads JSON into an object of the given class. */
    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /** Reads JSON into an object of the given (generic) type. */
    public <T> T a(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
