/*
 * Base holder of form fields as a name-to-value map; every setter goes through put, which stores
 * null as an empty string.
 */
package com.cyvenor.fusion.network.order;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a channel server request; the subclasses name the fields each request sends.
 */
public class RequestParams {
    /**
     * LinkedHashMap keeps the fields in insertion order; putting a name again replaces its value
     * but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Returns the live map, so changes made through it reach this request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    void put(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    public void setAppId(String appId) {
        put("appId", appId);
    }

    public void setAppKey(String appKey) {
        put("appKey", appKey);
    }

    public void setChannelId(String channelId) {
        put("channelId", channelId);
    }

    public void setName(String name) {
        put("name", name);
    }

    public void setIdNumber(String idNumber) {
        put("idNumber", idNumber);
    }
}
