/*
 * Fluent builder for the token request: each setter either writes one form field into a single
 * RequestParams or keeps the url or extras, then returns the builder so calls can chain. The
 * getters hand the collected pieces to whatever sends the request.
 */
package com.cyvenor.fusion.network.order;

import android.os.Bundle;


/**
 * Token request: the fields, the url it goes to and the extras handed back with its result.
 */
public class RequestBuilder {
    /**
     * Created once per builder, and getParams returns this same instance, so a setter called after
     * getParams still changes the map already handed out.
     */
    private final RequestParams params = new RequestParams();
    private String url = "";
    /**
     * Null unless setExtras is called.
     */
    private Bundle extras;

    public RequestBuilder setAppId(String appId) {
        params.setAppId(appId);
        return this;
    }

    public RequestBuilder setAppKey(String appKey) {
        params.setAppKey(appKey);
        return this;
    }

    public RequestBuilder setChannelId(String channelId) {
        params.setChannelId(channelId);
        return this;
    }

    public RequestBuilder setData(String data) {
        params.put("data", data);
        return this;
    }

    public RequestBuilder setSdkVersion(String sdkVersion) {
        params.put("sdkVersion", sdkVersion);
        return this;
    }

    public RequestBuilder setUserToken(String userToken) {
        params.put("userToken", userToken);
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    public RequestParams getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }
}
