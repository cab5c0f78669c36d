/*
 * Holds one cookie string per API tag for the whole process, saved from response headers and read
 * back by tag.
 */
package com.cyvenor.gamesdk.net;

import android.text.TextUtils;

import com.cyvenor.gamesdk.NoProguard;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;

public final class CookieManager implements NoProguard {

    private static CookieManager sCookieManager = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getCookieManager() {
        return sCookieManager;
    }

    /**
     * A concurrent map lets saves and lookups come from different threads; a later save for the
     * same tag replaces the earlier cookie.
     */
    private ConcurrentHashMap<String, String> cookieMap = new ConcurrentHashMap<>();

    public String getCookie(String apiTag) {
        if (cookieMap == null) return null;
        return cookieMap.get(apiTag);
    }

    /**
     * Keeps only the first Set-Cookie value, cut at its first semicolon: 'sid=abc; Path=/' is
     * stored as 'sid=abc'.
     */
    public void saveCookie(String apiTag, Headers headers) {
        if (headers == null) return;
        if (TextUtils.isEmpty(apiTag)) return;
        List<String> cookies = headers.values("set-cookie");
        if (cookies == null || cookies.size() == 0) return;
        String cookie = cookies.get(0);
        String[] split = cookie.split(";");
        cookie = split[0];
        // An empty name-value part, such as one from an empty header, is not stored.
        if (0 == cookie.length()) {
            return;
        }
        cookieMap.put(apiTag, cookie);
    }

}
