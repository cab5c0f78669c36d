/*
 * Lazily builds one shared OkHttpClient with 15-second connect, read and write timeouts and the
 * PublicParamsInterceptor. Callers reach it through getInstance().getClient().
 */
package com.cyvenor.gamesdk.net;

import com.cyvenor.gamesdk.net.interceptor.PublicParamsInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the SDK; every request gets the common parameters.
 */
public final class HttpClientProvider {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * provider to other threads.
     */
    private static volatile HttpClientProvider instance;

    private final OkHttpClient client;

    private HttpClientProvider() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new PublicParamsInterceptor())
                .build();
    }

    public static HttpClientProvider getInstance() {
        if (instance == null) {
            synchronized (HttpClientProvider.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from building two clients.
                if (instance == null) {
                    instance = new HttpClientProvider();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
