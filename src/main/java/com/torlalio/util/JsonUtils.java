/*
 * A shared Gson behind two helpers: toBean returns an untyped Object and lets parse errors
 * propagate, while fromJson takes a full Type, so it keeps generic arguments, and returns null for
 * malformed input.
 */
package com.torlalio.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static Object toBean(String json, Class<?> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**解析失败返回 null*/
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
