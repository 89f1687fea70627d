/*
 * Turns any object into JSON text with one shared Gson instance, which is thread-safe.
 */
package com.zaltenex.newclass.utils;

import com.google.gson.Gson;

/** JSON text of objects. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
