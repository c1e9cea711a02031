/*
 * Plain JSON conversion through one Gson instance with default settings.
 */
package com.android.common.utils;

import com.google.gson.Gson;

/**
 * Gson 工具类
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so one shared instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Default Gson: a null json string gives null, and fields the JSON lacks keep their Java
        // defaults.
        return GSON.fromJson(json, classOfT);
    }
}
