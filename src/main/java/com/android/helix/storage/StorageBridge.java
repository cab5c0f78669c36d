/*
 * Holds an in-memory string key/value store, seeded from a map, that WebView JavaScript reaches
 * through methods taking a JSONObject with a "key" and optionally a "value". Each JSON entry point
 * reads fields with optString and falls back to empty strings if the argument is not a JSONObject.
 * Writes, reads and removals then go through putItem, getItem or removeItem, which refuse empty
 * keys.
 */
package com.android.helix.storage;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.json.JSONObject;

public class StorageBridge {
    private HashMap<String, String> store;

    /**
     * Copies the given items into the internal storage map.
     *
     * @param items prepopulated storage map with <key, value> items.
     */
    public StorageBridge(HashMap<String, String> items) {
        // Entries are copied into a new map, so later changes to the caller's map do not reach
        // this store.
        store = new HashMap<>();
        this.store.putAll(items);
    }

    @JavascriptInterface
    public boolean setItemFromJson(Object data) {
        String key = "";
        String value="";

        try{
            // If the cast fails, key stays "" and putItem returns false instead of throwing back
            // to JavaScript.
            JSONObject jsonObject = (JSONObject) data;
            key = jsonObject.optString("key", "");
            value = jsonObject.optString("value", "");
        }catch (Exception e){

        }

        return this.putItem(key, value);
    }

    public boolean putItem(String key, String value){
        if (!TextUtils.isEmpty(key)) {
            store.put(key, value);
            return true;
        }
        return false;
    }

    public String getItem(String key){
        if (!TextUtils.isEmpty(key)) {
            if (store.containsKey(key)){
                return store.get(key);
            }
        }
        return null;
    }

    public boolean removeItem(String key){
        if (!TextUtils.isEmpty(key)) {
            store.remove(key);
            // Returns true for any non-empty key, whether or not it was present.
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public String getItemJson(Object data) {
        String key = "";
        try {
            key = ((JSONObject) data).optString("key", "");
        } catch (Exception e) {

        }

        String value = "", json = "{}";

        value = this.getItem(key);

        try {
            JSONObject result = new JSONObject();

            result.put("key", key);
            // A missing key (null) and an empty stored value both give "", for example
            // {"key":"a","value":""}.
            result.put("value", !TextUtils.isEmpty(value) ? value : "");

            json = result.toString();
        } catch (Exception e) {

        }

        return json;
    }

    @JavascriptInterface
    public boolean removeItemFromJson(Object data) {
        String key = "";
        String value="";

        try{
            JSONObject jsonObject = (JSONObject) data;
            key = jsonObject.optString("key", "");
            value = jsonObject.optString("value", "");
        }catch (Exception e){

        }

        // Only the key matters here.
        return this.removeItem(key);
    }

    @JavascriptInterface
    public boolean hasItemFromJson(Object data) {
        String key = "";

        try{
            JSONObject jsonObject = (JSONObject) data;
            key = jsonObject.optString("key", "");
        }catch (Exception e){

        }

        boolean exists = false;
        // An empty or unreadable key always reports false.
        if(!TextUtils.isEmpty(key)) {
            if (store.containsKey(key)){
                exists = true;
            }
        }

        return exists;
    }


}
