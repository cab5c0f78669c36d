/*
 * Stand-in (part of BackendServer) for the channel backend behind com.cyvenor.fusion.network.NetworkApi.
 * Payloads use the plain encoding of Cryptography.encrypt/decrypt: Base64 (standard, no line
 * breaks) of the UTF-8 JSON text, both in the request's "data" and in the reply's "data".
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.BackendServer.fail;
import static standin.SdkBackend.item;

class ChannelBackend {

    /** Code with a popup {popupTitle, popupMessage, popupCloseButtonText} that the client shows, then quits. */
    static final int DENY = 80000;

    /** Exit mode answered with the server time: -1 lets the platform plugin decide. */
    int exitMode = -1;

    private final SdkBackend sdk;
    private final Map<String, SdkBackend.Account> users = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final List<JSONObject> playRecords = new ArrayList<>();
    private int nextOrder = 1;

    ChannelBackend(SdkBackend sdk) {
        this.sdk = sdk;
    }

    synchronized List<JSONObject> playRecords() {
        return new ArrayList<>(playRecords);
    }

    synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    synchronized Object handle(String path, JSONObject p) {
        if (path.startsWith("fusionlog/gather/")) {
            p.put("event", path.substring("fusionlog/gather/".length()));
            logs.add(p);
            return reply(item());
        }
        if (isEmpty(p.getString("appId")) || isEmpty(p.getString("channelId"))) {
            return fail(1, "appId或channelId不能为空");
        }
        switch (path) {
            case "fusion/sdk/user/getToken": return token(p);
            case "fusion/sdk/init/config": return reply(item("time", String.valueOf(now()), "exitPersuade", exitMode));
            case "fusion/sdk/order/time": return reply(item("time", now()));
            case "fusion/sdk/order/create": return placeOrder(p);
            case "fusion/sdk/user/certification": {
                SdkBackend.Account a = users.get(p.getString("name"));
                return a == null ? fail(2, "用户不存在") : reply(item("realNameBo", realNameBo(a), "av", a.sessionId, "lv", level(a)));
            }
            case "fusion/sdk/play/record": {
                if (!users.containsKey(p.getString("userName"))) {
                    return fail(2, "用户不存在");
                }
                playRecords.add(p);
                return reply(item());
            }
            case "fusion/sdk/play/heartbeat": return runningTime(p);
            default:
                return null;
        }
    }

    private Object token(JSONObject p) {
        JSONObject data = decode(p.getString("data"));
        SdkBackend.Account a = data == null ? null : sdk.byTicket(data.getString("ticket"));
        if (a == null || !a.unionId.equals(data.getString("unionId"))) {
            return fail(3, "登录已失效，请重新登录");
        }
        if (a.certified() && a.age < 18 && sdk.playedToday(a) >= SdkBackend.MINOR_DAILY_MS) {
            return deny("您今日的游戏时间已用完，请合理安排游戏时间。");
        }
        String userId = "c" + a.uuid;
        users.put(userId, a);
        users.put(a.account, a);
        JSONObject anti = item("realName", 1, "behavior", 1, "heartbeat", a.certified() && a.age < 18 ? 1 : 0, "gap", 30000);
        return reply(item("ukey", random(), "sdkUserId", userId, "sdkUserName", a.account, "sdkNickName", a.nickname,
                "token", random(), "time", String.valueOf(now()), "extension", "{}",
                "realNameBo", realNameBo(a), "antiAddictionConfigBo", anti, "av", a.sessionId, "lv", level(a)));
    }

    private Object placeOrder(JSONObject p) {
        String uid = p.getString("uid");
        String cpOrderId = p.getString("cpOrderId");
        if (!users.containsKey(uid)) {
            return fail(2, "用户不存在");
        }
        if (isEmpty(cpOrderId) || p.getLongValue("amount") <= 0) {
            return fail(4, "订单参数错误");
        }
        if (orders.containsKey(cpOrderId)) {
            return fail(5, "订单号重复");
        }
        String orderId = "F" + now() + (nextOrder++);
        JSONObject order = item("orderId", orderId, "cpOrderId", cpOrderId, "uid", uid, "amount", p.getLongValue("amount"),
                "productName", p.getString("productName"), "paid", false);
        orders.put(cpOrderId, order);
        return reply(item("orderId", orderId, "cpOrderId", cpOrderId, "ukey", random(), "tm", String.valueOf(now()),
                "extra", "", "extension", item("uid", uid)));
    }

    private Object runningTime(JSONObject p) {
        SdkBackend.Account a = users.get(p.getString("userName"));
        if (a == null) {
            return fail(2, "用户不存在");
        }
        if (a.certified() && a.age < 18) {
            // totalTime is the play time since the last report this server took (RunningTimeTimer).
            sdk.playedToday(a);
            a.playedMs += Math.max(0, p.getLongValue("totalTime"));
            if (a.playedMs >= SdkBackend.MINOR_DAILY_MS) {
                return deny("您今日的游戏时间已用完，请合理安排游戏时间。");
            }
        }
        return reply(item());
    }

    private static JSONObject realNameBo(SdkBackend.Account a) {
        return item("verify", a.certified(), "age", a.certified() ? a.age : -1);
    }

    private static String level(SdkBackend.Account a) {
        return !a.certified() ? "0" : a.age < 18 ? "1" : "2";
    }

    private static JSONObject deny(String message) {
        JSONObject reply = fail(DENY, message);
        reply.put("data", item("popupTitle", "健康游戏提示", "popupMessage", message, "popupCloseButtonText", "退出游戏"));
        return reply;
    }

    /** Code 0 with data in the plain encoding. */
    private static JSONObject reply(JSONObject data) {
        return BackendServer.ok(Base64.getEncoder().encodeToString(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8)));
    }

    /** The plain encoding undone; plain JSON is taken as it is. */
    private static JSONObject decode(String data) {
        if (isEmpty(data)) {
            return null;
        }
        try {
            String text = data.trim().startsWith("{") ? data : new String(Base64.getDecoder().decode(data.trim()), StandardCharsets.UTF_8);
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
