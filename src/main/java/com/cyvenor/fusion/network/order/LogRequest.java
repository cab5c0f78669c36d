/*
 * Log report request: the url is held apart from the form fields, and each value given to a setter
 * is stored as a string field.
 */
package com.cyvenor.fusion.network.order;

/**
 * One log report, sent to its own gather url.
 */
public class LogRequest extends RequestParams {
    /**
     * Empty until setUrl is called; it is not in the form map, so getParams never includes it.
     */
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSecretKey(String secretKey) {
        put("secretKey", secretKey);
    }

    public void addParam(String name, String value) {
        put(name, value);
    }

    /**
     * Numbers are stored as their decimal text, e.g. addParam("level", 42) stores "42".
     */
    public void addParam(String name, int value) {
        put(name, String.valueOf(value));
    }

    public void addParam(String name, long value) {
        put(name, String.valueOf(value));
    }
}
