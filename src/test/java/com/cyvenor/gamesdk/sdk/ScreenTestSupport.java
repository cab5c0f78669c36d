package com.cyvenor.gamesdk.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.gamesdk.net.ApiConfig;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** Joins the SDK to the test Application and points it at one stand-in server for the whole JVM. */
public final class ScreenTestSupport {

    private static BackendServer server;

    private ScreenTestSupport() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (!ImgoGameApplicationWrapper.isAttach()) {
            ImgoGameApplicationWrapper.attach(RuntimeEnvironment.getApplication());
        }
        if (server == null) {
            server = BackendServer.start(0);
        }
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/sdk/");
        return server;
    }

    /** Creates an account on the stand-in server by a password login and returns its reply data. */
    public static JSONObject createAccount(String account, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.Endpoints.loginPasswordUrl).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        JSONObject body = new JSONObject();
        body.put("username", account);
        body.put("password", password);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return JSON.parseObject(reply.toString("UTF-8")).getJSONObject("data");
        }
    }

    /** Logs a new account in and keeps it in UserInfoCache, as the login screen does on success. */
    public static ImgoGameUserInfo loginNewUser() throws IOException {
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        ImgoGameUserInfo userInfo = createAccount(mobile, "pw").toJavaObject(ImgoGameUserInfo.class);
        UserInfoCache.getInstance().saveUserInfo(userInfo);
        return userInfo;
    }

    /** Runs the main looper until the condition holds; server replies arrive on OkHttp threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    public static <T extends View> T view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }

    public static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }
}
