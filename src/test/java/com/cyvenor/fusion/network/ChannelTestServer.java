package com.cyvenor.fusion.network;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Answers the channel calls of NetworkApi with the body set for each path (code 0 without data
 * otherwise) and keeps every request's path and form fields. NetworkApi points at it while it runs.
 */
public class ChannelTestServer {
    private final HttpServer server;
    private final Map<String, String> replies = Collections.synchronizedMap(new HashMap<String, String>());
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public ChannelTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(1);
                Map<String, String> form = parse(read(exchange.getRequestBody()));
                form.put("path", path);
                requests.add(form);
                String reply = replies.containsKey(path) ? replies.get(path) : "{\"code\":0,\"msg\":\"ok\"}";
                byte[] body = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        NetworkApi.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void reply(String path, String body) {
        replies.put(path, body);
    }

    /**
     * The request last sent to the path, or null.
     */
    public Map<String, String> last(String path) {
        return last(path, "path", path);
    }

    /**
     * The request last sent to the path with the field's value (two reports to one path may
     * arrive in either order), or null.
     */
    public Map<String, String> last(String path, String field, String value) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                Map<String, String> request = requests.get(i);
                if (path.equals(request.get("path")) && value.equals(request.get(field))) {
                    return request;
                }
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds (responses arrive on OkHttp's threads).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
