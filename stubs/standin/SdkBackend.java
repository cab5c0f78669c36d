/*
 * Stand-in (part of BackendServer) for the account and pay backend of com.cyvenor.gamesdk.net: one
 * case per URL of ApiConfig, answered from the in-memory state below.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.BackendServer.fail;
import static standin.BackendServer.ok;

class SdkBackend {

    /** Coupon states as CouponsEntity.CouponsStatus writes them. */
    static final String COUPON_NORMAL = "1";
    static final String COUPON_EXPIRED = "3";
    static final String COUPON_LOCKED = "4";

    /** Play time per day for a minor, in ms; the heartbeat period, in ms. */
    static final long MINOR_DAILY_MS = 3600000L;
    static final long HEARTBEAT_MS = 60000L;

    static class Account {
        String uuid;
        String unionId;
        String account;
        String password;
        String nickname;
        String mobile;
        String email;
        String ticket;
        String sessionId;
        String realName;
        String idCard;
        int age = -1;
        int integral;
        int continueDays;
        long lastSignDay = Long.MIN_VALUE;
        long playDay;
        long playedMs;
        long lastBeat;
        final List<JSONObject> addresses = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> records = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final List<JSONObject> orders = new ArrayList<>();
        final Map<String, String> packCodes = new HashMap<>();

        boolean certified() {
            return idCard != null;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byAccount = new HashMap<>();
    private final Map<String, Account> byUnionId = new HashMap<>();
    private final Map<String, Account> byUuid = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byTicket = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private int nextId = 1000;
    String base = "http://127.0.0.1:18080/sdk/";

    // Seed data.
    private final List<JSONObject> gifts = list(
            item("id", "1", "name", "金币礼包", "icon", "", "intro", "游戏内金币 x1000", "integral", 20, "type", "XN"),
            item("id", "2", "name", "钻石礼包", "icon", "", "intro", "游戏内钻石 x50", "integral", 60, "type", "XN"),
            item("id", "3", "name", "定制抱枕", "icon", "", "intro", "实物礼品，包邮寄送", "integral", 300, "type", "SW"));
    private final List<JSONObject> packs = list(
            item("id", "101", "name", "新手礼包", "icon", "", "content", "金币 x500，体力 x10"),
            item("id", "102", "name", "每周礼包", "icon", "", "content", "钻石 x20"));
    private final JSONObject notice = item("id", 1, "title", "服务器维护公告", "content", "本周四 6:00-8:00 维护，期间无法登录。");

    synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    synchronized Object handle(String path, JSONObject p) {
        switch (path) {
            case "login/model": {
                JSONObject reply = ok(list("qq", "wechatSdk"));
                return reply;
            }
            case "notice": {
                JSONObject reply = ok(notice);
                reply.put("ok", true);
                return reply;
            }
            case "passport/login": return loginPassword(p);
            case "passport/loginSms": return loginSms(p);
            case "passport/loginThird": return loginThird(p);
            case "passport/loginAuto": {
                Account a = byTicket.get(p.getString("ticket"));
                return a == null ? expired() : ok(userJson(a));
            }
            case "passport/logout": {
                Account a = byTicket.remove(p.getString("ticket"));
                if (a == null) {
                    return expired();
                }
                a.ticket = null;
                return ok(null);
            }
            case "passport/smsCode": return smsCode(p);
            case "passport/bind": return bind(p);
            case "passport/resetPwd": return resetPassword(p);
            case "passport/updatePwd": return updatePassword(p);
            case "passport/realName": return realName(p);
            case "antiaddiction/online": return online(p);
            case "antiaddiction/report": {
                // {collections: [{no, si, bt (1 online, 0 offline), ot, ct, pi}]}
                if (p.getJSONArray("collections") == null) {
                    return fail(1029, "上报数据为空");
                }
                for (Object behaviour : p.getJSONArray("collections")) {
                    reports.add((JSONObject) behaviour);
                }
                return ok(null);
            }
            case "event/report":
                // {event: login|logout|role|pay|order|launch|buoy|identity, ...its fields}
                events.add(p);
                return ok(null);
            case "pay/modes": return ok(list(item("type", "wxwap"), item("type", "aliapp")));
            case "pay/discountCheck": return discountCheck(p);
            case "pay/costLimit": return costLimit(p);
            case "pay/order": return createOrder(p);
            case "pay/query": return queryOrder(p);
            case "pay/h5": {
                JSONObject order = orders.get(p.getString("orderId"));
                return order == null ? null : "<html><body><h3>" + order.getString("productName") + "</h3><p>订单 "
                        + order.getString("orderId") + "，金额 " + yuan(order.getIntValue("amount")) + " 元，待支付</p></body></html>";
            }
            case "coupon/usable": return usableCoupons(p);
            case "coupon/mine": return mineCoupons(p);
            case "order/list": return orderList(p);
            case "gift/list": return ok(holder(gifts));
            case "gift/detail": return giftDetail(p);
            case "gift/exchange": return exchangeGift(p);
            case "gift/records": {
                Account a = user(p.getString("unionId"));
                return a == null ? noUser() : ok(holder(a.records));
            }
            case "sign/days": return signDays(p);
            case "sign/in": return signIn(p);
            case "user/integral": {
                Account a = user(p.getString("unionId"));
                return a == null ? noUser() : ok(item("integral", a.integral));
            }
            case "express/info": return expressInfo(p);
            case "packs/list": return packList(p);
            case "packs/exchange": return exchangePack(p);
            case "message/list": {
                Account a = user(p.getString("unionId"));
                return a == null ? noUser() : ok(holder(a.messages));
            }
            case "message/read": {
                JSONObject message = findMessage(p.getString("id"), false);
                if (message == null) {
                    return fail(1023, "消息不存在");
                }
                message.put("status", "1");
                return ok(null);
            }
            case "message/delete":
                return findMessage(p.getString("id"), true) == null ? fail(1023, "消息不存在") : ok(null);
            case "message/unreadCount": {
                Account a = user(p.getString("unionId"));
                if (a == null) {
                    return noUser();
                }
                int unread = 0;
                for (JSONObject m : a.messages) {
                    unread += "0".equals(m.getString("status")) ? 1 : 0;
                }
                return ok(unread);
            }
            case "address/list": {
                Account a = user(p.getString("unionId"));
                return a == null ? noUser() : ok(holder(a.addresses));
            }
            case "address/add":
            case "address/update": return saveAddress(p, path.endsWith("update"));
            case "address/delete": {
                String id = p.getString("id");
                for (Account a : byUnionId.values()) {
                    for (Iterator<JSONObject> it = a.addresses.iterator(); it.hasNext(); ) {
                        if (it.next().getString("id").equals(id)) {
                            it.remove();
                            return ok(holder(a.addresses));
                        }
                    }
                }
                return fail(1025, "地址不存在");
            }
            default:
                return null;
        }
    }

    synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    synchronized void setPaid(String orderId) {
        orders.get(orderId).put("status", "3");
    }

    synchronized Account byTicket(String ticket) {
        return ticket == null ? null : byTicket.get(ticket);
    }

    synchronized Account byUuid(String uuid) {
        return uuid == null ? null : byUuid.get(uuid);
    }

    // ---------------------------------------------------------------- accounts

    private Object loginPassword(JSONObject p) {
        String username = p.getString("username");
        String password = p.getString("password");
        if (isEmpty(username) || isEmpty(password)) {
            return fail(1001, "账号或密码不能为空");
        }
        // An account is reached by its name, or by the mobile bound to it (an e-mail account's name is its e-mail).
        Account a = byAccount.containsKey(username) ? byAccount.get(username) : byMobile.get(username);
        if (a == null) {
            a = create(username);
            a.password = password;
            if (username.contains("@")) {
                a.email = username;
            } else {
                a.mobile = username;
                byMobile.put(username, a);
            }
        } else if (a.password == null) {
            return fail(1003, "该账号未设置密码，请使用验证码登录");
        } else if (!a.password.equals(password)) {
            return fail(1002, "账号或密码错误");
        }
        return ok(userJson(login(a)));
    }

    private Object loginSms(JSONObject p) {
        String mobile = p.getString("mobile");
        if (!checkSms(mobile, p.getString("mobileCode"))) {
            return fail(1004, "验证码错误或已失效");
        }
        Account a = byMobile.get(mobile);
        if (a == null) {
            a = create(mobile);
            a.mobile = mobile;
            byMobile.put(mobile, a);
        }
        return ok(userJson(login(a)));
    }

    private Object loginThird(JSONObject p) {
        String thirdType = p.getString("thirdType");
        String key;
        if ("qqNative".equals(thirdType)) {
            key = p.getString("openid");
        } else if ("wechatNative".equals(thirdType)) {
            key = p.getString("code");
        } else {
            return fail(1026, "不支持的登录方式");
        }
        if (isEmpty(key)) {
            return fail(1027, "授权失败，请重试");
        }
        Account a = byAccount.get(thirdType + ":" + key);
        if (a == null) {
            a = create(thirdType + ":" + key);
            a.nickname = ("qqNative".equals(thirdType) ? "QQ用户" : "微信用户") + a.uuid.substring(a.uuid.length() - 4);
        }
        return ok(userJson(login(a)));
    }

    private Object smsCode(JSONObject p) {
        String mobile = p.getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1006, "手机号格式错误");
        }
        if ("reset".equals(p.getString("type")) && !byMobile.containsKey(mobile)) {
            return fail(1007, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok(null);
    }

    private Object bind(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        String mobile = p.getString("username");
        Account owner = byMobile.get(mobile);
        if (owner != null && owner != a) {
            return fail(1009, "该手机号已绑定其他账号");
        }
        if (!checkSms(mobile, p.getString("mobileCode"))) {
            return fail(1004, "验证码错误或已失效");
        }
        if (a.mobile != null) {
            byMobile.remove(a.mobile);
        }
        a.mobile = mobile;
        byMobile.put(mobile, a);
        return ok(userJson(a));
    }

    private Object resetPassword(JSONObject p) {
        String mobile = p.getString("username");
        Account a = byMobile.get(mobile);
        if (a == null) {
            return fail(1007, "该手机号未注册");
        }
        if (!checkSms(mobile, p.getString("mobileCode"))) {
            return fail(1004, "验证码错误或已失效");
        }
        if (isEmpty(p.getString("newPwd"))) {
            return fail(1001, "密码不能为空");
        }
        a.password = p.getString("newPwd");
        return ok(null);
    }

    private Object updatePassword(JSONObject p) {
        Account a = byTicket.get(p.getString("ticket"));
        if (a == null) {
            return expired();
        }
        if (a.password == null || !a.password.equals(p.getString("oldPwd"))) {
            return fail(1010, "原密码错误");
        }
        if (isEmpty(p.getString("newPwd"))) {
            return fail(1001, "密码不能为空");
        }
        a.password = p.getString("newPwd");
        return ok(null);
    }

    private Object realName(JSONObject p) {
        Account a = byTicket.get(p.getString("ticket"));
        if (a == null || !a.unionId.equals(p.getString("unionId"))) {
            return expired();
        }
        String name = p.getString("name");
        String idCard = p.getString("idCard");
        if (isEmpty(name)) {
            return fail(1011, "请输入真实姓名");
        }
        LocalDate birth = birthOf(idCard);
        if (birth == null) {
            return fail(1012, "身份证号码格式错误");
        }
        a.realName = name;
        a.idCard = idCard.toUpperCase();
        a.age = Period.between(birth, LocalDate.now()).getYears();
        return ok(userJson(a));
    }

    /** Birth date of a valid 18-digit resident id (GB 11643 check digit), else null. */
    static LocalDate birthOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object online(JSONObject p) {
        Account a = byUuid.get(p.getString("uuid"));
        if (a == null) {
            return noUser();
        }
        if (!minor(a)) {
            return ok(item("tipsCode", 200, "tipsContent", "", "tipsClose", true));
        }
        long now = System.currentTimeMillis();
        playedToday(a);
        a.playedMs += Math.min(now - a.lastBeat, HEARTBEAT_MS);
        a.lastBeat = now;
        if (a.playedMs >= MINOR_DAILY_MS) {
            return ok(item("tipsCode", 201, "tipsContent", "您今日的游戏时间已用完，请合理安排游戏时间。", "tipsClose", false));
        }
        return ok(item("tipsCode", 200, "tipsContent", "", "tipsClose", true));
    }

    private Account create(String name) {
        Account a = new Account();
        a.account = name;
        a.uuid = String.valueOf(nextId++) + (10000 + random.nextInt(90000));
        a.unionId = UUID.randomUUID().toString().replace("-", "");
        a.nickname = "玩家" + a.uuid.substring(a.uuid.length() - 4);
        byAccount.put(name, a);
        byUnionId.put(a.unionId, a);
        byUuid.put(a.uuid, a);
        String today = date(System.currentTimeMillis());
        a.messages.add(item("id", id(), "title", "欢迎加入", "content", "欢迎来到游戏，祝您游戏愉快！", "createDate", today, "status", "0"));
        a.messages.add(item("id", id(), "title", "实名认证提醒", "content", "根据国家规定，请尽快完成实名认证。", "createDate", today, "status", "0"));
        String valid = date(System.currentTimeMillis() + 30L * 86400000L);
        a.coupons.add(item("couponId", id(), "name", "新人立减券", "amountRemit", 100, "amountSill", 600, "status", COUPON_NORMAL, "validDateStr", valid));
        a.coupons.add(item("couponId", id(), "name", "满30减5", "amountRemit", 500, "amountSill", 3000, "status", COUPON_NORMAL, "validDateStr", valid));
        // Enough for one virtual gift (20) and the physical gift (300) once.
        a.integral = 320;
        return a;
    }

    private Account login(Account a) {
        if (a.ticket != null) {
            byTicket.remove(a.ticket);
        }
        a.ticket = UUID.randomUUID().toString().replace("-", "");
        a.sessionId = UUID.randomUUID().toString().replace("-", "");
        byTicket.put(a.ticket, a);
        return a;
    }

    JSONObject userJson(Account a) {
        JSONObject anti = new JSONObject(true);
        anti.put("remainDuration", minor(a) ? Math.max(0, MINOR_DAILY_MS - playedToday(a)) : -1);
        anti.put("gatherPeriod", HEARTBEAT_MS);
        anti.put("tipsContent", "您今日的游戏时间已用完，请合理安排游戏时间。");
        anti.put("si", a.sessionId);
        JSONObject user = item("uuid", a.uuid, "unionId", a.unionId, "account", a.account, "nickname", a.nickname,
                "ticket", a.ticket, "avatar", "", "email", a.email, "mobile", a.mobile, "sex", 0,
                "bindAccount", a.mobile != null, "realName", a.certified(), "realStatus", a.certified() ? 0 : 2,
                "enableRealName", 1, "pi", a.certified() ? "pi" + a.unionId.substring(0, 20) : "", "ocv", "");
        user.put("antiAddiction", anti);
        return user;
    }

    private boolean minor(Account a) {
        return a.certified() && a.age < 18;
    }

    /** Play time counted today; a new day starts from 0. */
    long playedToday(Account a) {
        long today = LocalDate.now().toEpochDay();
        if (a.playDay != today) {
            a.playDay = today;
            a.playedMs = 0;
            a.lastBeat = System.currentTimeMillis();
        }
        return a.playedMs;
    }

    private boolean checkSms(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /** A user by unionId, or by uuid where a caller sends that. */
    private Account user(String id) {
        if (id == null) {
            return null;
        }
        Account a = byUnionId.get(id);
        return a != null ? a : byUuid.get(id);
    }

    // ---------------------------------------------------------------- pay

    private Object discountCheck(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        int payable = p.getIntValue("payable");
        boolean discount = payable >= 600;
        return ok(item("amount", payable, "discount", discount ? 1 : 0, "discountAmount", discount ? payable * 5 / 100 : 0,
                "vip", a.integral >= 100 ? 1 : 0, "tipsCode", 200, "tipsContent", ""));
    }

    private Object costLimit(JSONObject p) {
        Account a = user(p.getString("uuid"));
        if (a == null) {
            return noUser();
        }
        int amount = p.getIntValue("amount");
        if (amount <= 0) {
            return fail(1013, "支付金额错误");
        }
        if (!minor(a)) {
            return ok(item("tipsCode", 200, "tipsContent", ""));
        }
        int single = a.age < 8 ? 0 : a.age < 16 ? 5000 : 10000;
        int monthly = single * 4;
        String month = date(System.currentTimeMillis()).substring(0, 7);
        int paid = 0;
        for (JSONObject o : a.orders) {
            if ("3".equals(o.getString("status")) && o.getString("createDate").startsWith(month)) {
                paid += o.getIntValue("amount");
            }
        }
        if (amount > single || paid + amount > monthly) {
            String tips = single == 0 ? "根据国家规定，未满8周岁的用户不能充值。"
                    : "根据国家规定，您单次充值不能超过" + yuan(single) + "元，每月累计不能超过" + yuan(monthly) + "元。";
            return ok(item("tipsCode", 201, "tipsContent", tips));
        }
        return ok(item("tipsCode", 200, "tipsContent", ""));
    }

    private Object createOrder(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        String type = p.getString("type");
        if (!"wxwap".equals(type) && !"aliapp".equals(type)) {
            return fail(1014, "不支持的支付方式");
        }
        int payable = p.getIntValue("payable");
        if (payable <= 0) {
            return fail(1013, "支付金额错误");
        }
        int amount = payable;
        String couponId = p.getString("couponId");
        if (!isEmpty(couponId)) {
            JSONObject coupon = null;
            for (JSONObject c : a.coupons) {
                if (c.getString("couponId").equals(couponId) && COUPON_NORMAL.equals(c.getString("status"))
                        && c.getIntValue("amountSill") <= payable) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return fail(1015, "优惠券不可用");
            }
            coupon.put("status", COUPON_LOCKED);
            amount = payable - coupon.getIntValue("amountRemit");
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id();
        JSONObject order = item("orderId", orderId, "productName", p.getString("productName"), "amount", amount,
                "createDate", date(System.currentTimeMillis()), "status", "1", "type", type, "productId", p.getString("productId"));
        orders.put(orderId, order);
        a.orders.add(0, order);
        String url = "wxwap".equals(type) ? base + "pay/h5?orderId=" + orderId
                : "out_trade_no=" + orderId + "&total_fee=" + yuan(amount) + "&subject=" + p.getString("productName");
        return ok(item("orderId", orderId, "url", url));
    }

    private Object queryOrder(JSONObject p) {
        JSONObject order = orders.get(p.getString("orderId"));
        if (order == null) {
            order = orders.get(p.getString("transactionId"));
        }
        if (order == null) {
            return fail(1016, "订单不存在");
        }
        return "3".equals(order.getString("status")) ? ok(null) : fail(1017, "订单未支付");
    }

    private Object usableCoupons(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        List<JSONObject> usable = new ArrayList<>();
        for (JSONObject c : a.coupons) {
            if (COUPON_NORMAL.equals(c.getString("status")) && c.getIntValue("amountSill") <= p.getIntValue("payable")) {
                usable.add(c);
            }
        }
        return ok(usable);
    }

    /** state 0: coupons still usable; 1: used, locked or past their date (shown as expired). */
    private Object mineCoupons(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        String today = date(System.currentTimeMillis());
        boolean overdue = p.getIntValue("state") == 1;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject c : a.coupons) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(c);
            if (COUPON_NORMAL.equals(c.getString("status")) && c.getString("validDateStr").compareTo(today) < 0) {
                copy.put("status", COUPON_EXPIRED);
            }
            if (COUPON_NORMAL.equals(copy.getString("status")) != overdue) {
                mine.add(copy);
            }
        }
        return ok(mine);
    }

    private Object orderList(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        int size = Math.max(1, p.getIntValue("pageSize"));
        int from = Math.max(0, (p.getIntValue("page") - 1) * size);
        return ok(holder(a.orders.subList(Math.min(from, a.orders.size()), Math.min(from + size, a.orders.size()))));
    }

    // ---------------------------------------------------------------- gifts, sign-in, packs

    private Object giftDetail(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        JSONObject gift = find(gifts, "id", p.getString("giftBagId"));
        if (gift == null) {
            return fail(1019, "礼品不存在");
        }
        JSONObject record = find(a.records, "giftId", gift.getString("id"));
        return ok(item("integral", a.integral, "gift", gift, "giftCode", record == null ? "" : record.getString("ext1")));
    }

    private Object exchangeGift(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        JSONObject gift = find(gifts, "id", p.getString("giftBagId"));
        if (gift == null) {
            return fail(1019, "礼品不存在");
        }
        int cost = gift.getIntValue("integral") * Math.max(1, p.getIntValue("count"));
        boolean physical = "SW".equals(gift.getString("type"));
        if (physical && (isEmpty(p.getString("name")) || isEmpty(p.getString("phone")) || isEmpty(p.getString("address")))) {
            return fail(1021, "请填写收货信息");
        }
        if (a.integral < cost) {
            return fail(1020, "积分不足");
        }
        a.integral -= cost;
        JSONObject record = item("giftId", gift.getString("id"), "name", gift.getString("name"), "icon", gift.getString("icon"),
                "type", gift.getString("type"), "time", System.currentTimeMillis());
        String code = physical ? "" : code();
        if (physical) {
            record.put("status", "3");
            record.put("ext4", "SF");
            record.put("ext5", "SF" + System.currentTimeMillis());
            record.put("receiver", p.getString("name") + " " + p.getString("phone") + " " + p.getString("address"));
        } else {
            record.put("status", "2");
            record.put("ext1", code);
        }
        a.records.add(0, record);
        return ok(item("giftCode", code, "code", code, "integral", a.integral));
    }

    private Object expressInfo(JSONObject p) {
        for (Account a : byUnionId.values()) {
            JSONObject record = find(a.records, "ext5", p.getString("expNo"));
            if (record != null) {
                long time = record.getLongValue("time");
                List<JSONObject> steps = list(
                        item("acceptStation", "已揽收，发往收件人：" + record.getString("receiver"), "acceptTime", dateTime(time)),
                        item("acceptStation", "运输中", "acceptTime", dateTime(time + 3600000L)));
                return ok(item("shipper", record.getString("ext4"), "expNo", record.getString("ext5"), "list", steps));
            }
        }
        return fail(1028, "暂无物流信息");
    }

    private Object signDays(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        long today = LocalDate.now().toEpochDay();
        int days = a.lastSignDay >= today - 1 ? a.continueDays : 0;
        return ok(item("continueDays", days, "integral", a.integral, "todaySign", a.lastSignDay == today ? 1 : 0));
    }

    private Object signIn(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        long today = LocalDate.now().toEpochDay();
        if (a.lastSignDay == today) {
            return fail(1018, "今日已签到");
        }
        a.continueDays = a.lastSignDay == today - 1 ? a.continueDays + 1 : 1;
        a.lastSignDay = today;
        // Day n of a run earns n points, from the seventh day 7, as the sign-in row shows.
        a.integral += Math.min(a.continueDays, 7);
        return ok(item("integral", a.integral));
    }

    private Object packList(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject pack : packs) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(pack);
            String code = a.packCodes.get(pack.getString("id"));
            copy.put("code", code == null ? "" : code);
            list.add(copy);
        }
        return ok(holder(list));
    }

    private Object exchangePack(JSONObject p) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        String gid = p.getString("gid");
        if (find(packs, "id", gid) == null) {
            return fail(1022, "礼包不存在");
        }
        String code = a.packCodes.get(gid);
        if (code == null) {
            code = code();
            a.packCodes.put(gid, code);
        }
        return ok(code);
    }

    // ---------------------------------------------------------------- addresses, messages

    private Object saveAddress(JSONObject p, boolean update) {
        Account a = user(p.getString("unionId"));
        if (a == null) {
            return noUser();
        }
        if (isEmpty(p.getString("name")) || isEmpty(p.getString("phone")) || isEmpty(p.getString("address"))) {
            return fail(1024, "请填写完整的收货信息");
        }
        JSONObject address;
        if (update) {
            address = find(a.addresses, "id", p.getString("id"));
            if (address == null) {
                return fail(1025, "地址不存在");
            }
        } else {
            address = item("id", id());
            a.addresses.add(address);
        }
        int status = p.getIntValue("status") == 1 || a.addresses.size() == 1 ? 1 : 0;
        if (status == 1) {
            for (JSONObject other : a.addresses) {
                other.put("status", 0);
            }
        }
        for (String key : new String[]{"name", "phone", "district", "address", "postcode"}) {
            address.put(key, p.getString(key));
        }
        address.put("status", status);
        return ok(null);
    }

    /** A message of any user by id; removed from its list when remove is set. */
    private JSONObject findMessage(String id, boolean remove) {
        for (Account a : byUnionId.values()) {
            JSONObject found = find(a.messages, "id", id);
            if (found != null) {
                if (remove) {
                    a.messages.remove(found);
                }
                return found;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject expired() {
        return fail(1005, "登录已失效，请重新登录");
    }

    private static JSONObject noUser() {
        return fail(1008, "用户不存在");
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private String code() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    }

    static JSONObject item(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static JSONObject holder(List<?> list) {
        return item("list", list);
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }
}
