/*
 * Stand-in for the two servers the program talks to and that can't be had here: the account and pay
 * backend of com.cyvenor.gamesdk.net (the URLs of ApiConfig, base http://127.0.0.1:18080/sdk/) and the
 * channel backend of com.cyvenor.fusion.network.NetworkApi (base http://127.0.0.1:18080/fusion/).
 * Plain HTTP with the JDK's com.sun.net.httpserver; all state is in memory. It is also a billing
 * stand-in: orders stay unpaid unless test code calls setPaid.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BackendServer {

    private final HttpServer server;
    private final SdkBackend sdk = new SdkBackend();
    private final ChannelBackend channel = new ChannelBackend(sdk);

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        sdk.base = "http://127.0.0.1:" + getPort() + "/sdk/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        BackendServer backend = start(port);
        System.out.println("BackendServer ready: http://127.0.0.1:" + backend.getPort() + "/sdk/ and /fusion/");
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return sdk.lastSmsCode(mobile);
    }

    /** The play-time reports received (antiaddiction/report), oldest first. */
    public List<JSONObject> playTimeReports() {
        return sdk.reports();
    }

    /** The analytics events received (event/report), oldest first. */
    public List<JSONObject> events() {
        return sdk.events();
    }

    /** The channel log reports received (fusionlog/gather/EVENT, with "event" set to EVENT), oldest first. */
    public List<JSONObject> channelLogs() {
        return channel.logs();
    }

    /** The channel's play records received (fusion/sdk/play/record), oldest first. */
    public List<JSONObject> playRecords() {
        return channel.playRecords();
    }

    /** Marks an order paid; only test code calls this. */
    public void setPaid(String orderId) {
        sdk.setPaid(orderId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            JSONObject params = readParams(exchange);
            Object reply;
            if (path.startsWith("/sdk/")) {
                reply = sdk.handle(path.substring(5), params);
            } else if (path.startsWith("/fusion/")) {
                reply = channel.handle(path.substring(8), params);
            } else {
                reply = null;
            }
            if (reply == null) {
                status = 404;
                reply = fail(404, "no such path: " + path);
            }
            if (reply instanceof String) {
                type = "text/html; charset=utf-8";
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
            } else {
                out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println(exchange.getRequestMethod() + " " + path + " " + params + " -> "
                    + (reply instanceof String ? "(page)" : JSON.toJSONString(reply)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = JSON.toJSONString(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    /** Query parameters and the body (a JSON object or a form) in one object; body keys win. */
    private static JSONObject readParams(HttpExchange exchange) throws IOException {
        JSONObject params = new JSONObject();
        putForm(params, exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            params.putAll(JSON.parseObject(body));
        } else if (!body.isEmpty()) {
            putForm(params, body);
        }
        return params;
    }

    private static void putForm(JSONObject params, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The envelope both backends use: code 0 with data. */
    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("msg", "success");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    static JSONObject fail(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }
}
