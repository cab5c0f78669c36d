/*
 * Keeps one session token in a static field, so every caller shares the same value no matter which
 * instance they use. It is null until setToken is called.
 */
package com.cyvenor.gamesdk.main.model;

import com.cyvenor.gamesdk.mvp.BaseModel;

public class SessionHolder extends BaseModel {
    private static String token;

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SessionHolder.token = token;
    }
}
