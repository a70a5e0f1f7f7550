/*
 * Converts between JSON text and objects with Gson, building a new Gson instance for every call.
 */
package com.lorretec;

import com.google.gson.Gson;

public final class JsonHelper {
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
