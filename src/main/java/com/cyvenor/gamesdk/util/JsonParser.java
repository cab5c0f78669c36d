/*
 * Converts between JSON text and Java objects with fastjson and turns every failure into a quiet
 * fallback. Each parse method returns null for empty input or any parse error. toJsonString
 * returns "" for a null object or a failure. Callers must check results for null or empty rather
 * than expect exceptions.
 */
package com.cyvenor.gamesdk.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

public final class JsonParser {

    private JsonParser() {
        throw new AssertionError();
    }

    public static <T> T parseJson(String json, Class<T> cla) {

        // TextUtils.isEmpty is true for both null and "", so neither one reaches the parser.
        if (TextUtils.isEmpty(json)) {

            return null;
        }
        try {

            return JSONObject.parseObject(json, cla);
        } catch (Throwable e) {

            // Catching Throwable means errors as well as exceptions end up here. After the trace
            // is printed, control falls through to return null, so malformed input looks the same
            // as empty input.
            e.printStackTrace();
        }
        return null;
    }

    public static <E> List<E> parseList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeReference subclass passes the generic List type to fastjson at run
            // time.
            return JSON.parseObject(json, new TypeReference<List<E>>() {
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static <K, V> Map<K, V> parseMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, new TypeReference<Map<K, V>>() {
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * A null object yields "", not the JSON literal null, so the output cannot be parsed back as
     * JSON.
     */
    public static String toJsonString(Object object) {
        if (object == null) {
            return "";
        }
        try {
            return JSONObject.toJSONString(object);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }
}
