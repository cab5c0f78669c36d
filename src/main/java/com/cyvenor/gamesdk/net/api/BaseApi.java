/*
 * Base for the HTTP API singletons. Each subclass tags its OkHttp requests with strings and sends
 * them through enqueueRequest on the client fetched at construction. It also lists those tags in
 * getTagNames, so cancelAll can pass each one to RequestCanceller.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.net.HttpClientProvider;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BaseApi {
    private OkHttpClient client;

    private static final MediaType jsonType = MediaType.parse("application/json");
    private static final MediaType formType = MediaType.parse("application/x-www-form-urlencoded");

    protected BaseApi() {
        // The client is read once here and kept in the field, so an instance keeps using this
        // client even if HttpClientProvider later returns another.
        client = HttpClientProvider.getInstance().getClient();
    }

    protected abstract ArrayList<Object> getTagNames();

    protected RequestBody buildJsonBody(Map<String, Object> params) {
        String paraString = JsonParser.toJsonString(params);
        // OkHttp's create(MediaType, String) encodes the text as UTF-8, adding a utf-8 charset to
        // the media type since jsonType names none.
        return RequestBody.create(getJsonMediaType(), paraString);
    }

    protected MediaType getJsonMediaType() {
        return jsonType;
    }

    /**
     * 根据tag取消Request
     */
    public void cancelRequests(Object tag) {
        RequestCanceller.getInstance().cancelByTag(tag);
    }

    /**
     * 将请求添加到队列中
     */
    protected final void enqueueRequest(Request req, final ResponseCallback callback) {
        // Returns at once; the result or failure reaches callback later, when OkHttp completes the
        // call.
        client.newCall(req).enqueue(callback);
    }

    public void cancelAll() {
        ArrayList<Object> tagNames = getTagNames();
        // A null or empty tag list means there is nothing to cancel.
        if (null == tagNames || tagNames.isEmpty()) {
            return;
        }

        for (Object tagName : tagNames) {
            RequestCanceller.getInstance().cancelByTag(tagName);
        }
    }

}
