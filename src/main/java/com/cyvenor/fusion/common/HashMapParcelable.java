/*
 * Holds a string-to-string map that can travel in a Parcel and be exported as a copy or as JSON
 * text. Numbers are stored as decimal text and booleans as "1" or "0". writeToParcel writes the
 * map with writeMap, and CREATOR rebuilds it through the Parcel constructor with readHashMap.
 */
package com.cyvenor.fusion.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONObject;

public class HashMapParcelable implements Parcelable {

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<HashMapParcelable> CREATOR = new Creator<HashMapParcelable>() {
        @Override
        public HashMapParcelable createFromParcel(Parcel in) {
            return new HashMapParcelable(in);
        }

        @Override
        public HashMapParcelable[] newArray(int size) {
            return new HashMapParcelable[size];
        }
    };
    private HashMap<String, String> values;

    public HashMapParcelable() {
        values = new HashMap<String, String>();
        values.clear();
    }

    protected HashMapParcelable(Parcel in) {
        values = new HashMap<String, String>();
        values.clear();
        // Replaces the empty map built above with the map read from the parcel.
        values = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void append(String key, String value) {
        values.put(key, value);
    }

    public void append(String key, long value) {
        append(key, "" + value);
    }

    public void append(String key, int value) {
        append(key, "" + value);
    }

    public void append(String key, boolean value) {
        // true is stored as "1" and false as "0", via the int overload.
        append(key, value ? 1 : 0);
    }

    /**
     * A missing key gives ""; a key that is present but mapped to null gives null.
     */
    public String get(String key) {
        if (values.containsKey(key))
            return values.get(key);
        else
            return "";
    }

    public String[] keys() {
        return values.keySet().toArray(new String[0]);
    }

    /**
     * Returns a new map on each call, so changes to it don't reach values.
     */
    public HashMap<String, String> toHashMap() {
        HashMap<String, String> data = new HashMap<String, String>();
        if (values.size() > 0) {
            Object[] keys = values.keySet().toArray();
            for (Object key : keys) {
                data.put((String) key, values.get(key));
            }
        }

        return data;
    }

    /**
     * An empty map gives "", a JSON failure gives null, and otherwise the result is object text
     * with every value as a string.
     */
    public String toJson() {
        if (values.size() > 0) {
            try {
                JSONObject jsonObject = new JSONObject();
                Object[] keys = values.keySet().toArray();
                for (Object key : keys) {
                    jsonObject.put((String) key, values.get(key));
                }
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
