/*
 * Keeps one Gson in a single, eagerly made instance and serialises any object through it with
 * Gson's default settings.
 */
package com.brivilin.recorder;

import com.google.gson.Gson;

/** The app's one Gson. */
public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
