package com.cyvenor.gamesdk.main.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;
import com.cyvenor.gamesdk.util.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.BackendServer;

/**
 * Shared set-up of the screen tests: the SDK attached to the test application as the app start
 * does, the stand-in server, and a user logged in on it and cached as after a login.
 */
public final class ScreenTestSupport {

    private static BackendServer sServer;
    private static int sNextMobile = 0;

    private ScreenTestSupport() {
    }

    public static synchronized BackendServer start() throws IOException {
        ImgoGameSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        if (sServer == null) {
            sServer = BackendServer.start(0);
        }
        ApiConfig.setBaseUrl("http://127.0.0.1:" + sServer.getPort() + "/sdk/");
        return sServer;
    }

    /** A new account, logged in by SMS code on the stand-in server and saved in the user cache. */
    public static ImgoGameUserInfo login() throws IOException {
        BackendServer server = start();
        String mobile = "1390000" + String.format("%04d", sNextMobile++);
        call("passport/smsCode?type=common&mobile=" + mobile);
        JSONObject reply = call("passport/loginSms?mobile=" + mobile + "&mobileCode=" + server.lastSmsCode(mobile));
        ImgoGameUserInfo user = JsonParser.parseJson(reply.getString("data"), ImgoGameUserInfo.class);
        UserInfoCache.getInstance().saveUserInfo(user);
        return user;
    }

    /** Calls the stand-in server directly, as the test's own look at the backend. */
    public static JSONObject call(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.getBaseUrl() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    /** Runs the main looper until the condition holds; server answers arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
