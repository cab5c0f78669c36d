/*
 * Cancels queued and running OkHttp calls whose request tag equals a given object. It searches the
 * dispatcher of the client taken from HttpClientProvider when the singleton is first built.
 * BaseApi's calls are reached only when getClient returns that same client.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.net.HttpClientProvider;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class RequestCanceller {
    private static volatile RequestCanceller instance;
    public OkHttpClient client;

    private RequestCanceller(OkHttpClient client) {
        this.client = client;
    }

    public static RequestCanceller getInstance() {
        // Double-checked locking on the class: the client is fetched once, at first use.
        if (instance == null) {
            synchronized (RequestCanceller.class) {
                if (instance == null)
                    instance = new RequestCanceller(HttpClientProvider.getInstance().getClient());
            }
        }
        return instance;
    }

    /**
     * 遍历等待中和正在执行的Call,取消tag匹配的请求
     */
    public synchronized void cancelByTag(Object tag) {
        // A missing client or null tag leaves nothing to match, so the method returns without
        // cancelling.
        if (client == null || client.dispatcher() == null) return;
        if (null == tag) {
            return;
        }

        // Queued calls are checked first, then running ones. Tags compare with equals, so a String
        // tag matches by value, and every matching call is cancelled, not just the first.
        for (Call call : client.dispatcher().queuedCalls()) {
            Object tag_cur = call.request().tag();
            if (tag.equals(tag_cur)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            Object tag_cur = call.request().tag();
            if (tag.equals(tag_cur)) {
                call.cancel();
            }
        }
    }

}
