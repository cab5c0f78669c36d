/*
 * Reports whether a string parses as a JSON object. Null or empty input and any parse failure give
 * false, so array text such as "[1]" also gives false.
 */
package com.cyvenor.fusion.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**

 *  @Description JSON校验
 */

public class JsonChecker {
    private static final String TAG = "JsonChecker";

    public static boolean isJsonString(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
