package com.cyvenor.fusion.widget;

import com.cyvenor.fusion.common.JsonChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A close button given as JSON: "text" is its label, every other key is handed to the click
 * listener. Plain text is no configuration.
 */
public class ButtonConfig {
    private String text;
    private HashMap<String, String> extra = new HashMap<>();

    public static ButtonConfig parse(String configuration) {
        if (!JsonChecker.isJsonString(configuration)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(configuration);
            ButtonConfig config = new ButtonConfig();
            config.text = json.optString("text", "");
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"text".equals(key)) {
                    config.extra.put(key, json.optString(key));
                }
            }
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    String getText() {
        return text;
    }

    HashMap<String, String> getExtra() {
        return extra;
    }
}
