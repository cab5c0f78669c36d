/*
 * Client for the payment endpoints: pay modes, usable coupons, spending-limit and discount checks,
 * order history, pay-result lookup and order creation. Each request method builds either a GET URL
 * with query parameters or a JSON POST body, tags the request with a string and hands it to
 * enqueueRequest. Every response handler reports a missing or empty body as a NullPointerException
 * through handleError. Otherwise it parses the text with JsonParser into that method's response
 * class and passes it to handleResponse. Network failures go to handleError.
 */
package com.cyvenor.gamesdk.net.api;

import android.text.TextUtils;

import com.cyvenor.gamesdk.main.callback.CostLimitCheckCallback;
import com.cyvenor.gamesdk.main.callback.DiscountCheckCallback;
import com.cyvenor.gamesdk.main.callback.OrderRecordCallback;
import com.cyvenor.gamesdk.main.callback.PayModeCallback;
import com.cyvenor.gamesdk.main.callback.UsableCouponsTask;
import com.cyvenor.gamesdk.main.callback.WxH5PayResultTask;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.resp.CostLimitCheckResp;
import com.cyvenor.gamesdk.main.resp.DiscountCheckResp;
import com.cyvenor.gamesdk.main.resp.OrderRecordResp;
import com.cyvenor.gamesdk.main.resp.PayModeResp;
import com.cyvenor.gamesdk.main.resp.PayOrderResp;
import com.cyvenor.gamesdk.main.resp.UsableCouponsResp;
import com.cyvenor.gamesdk.main.resp.WxH5PayResultResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PayApi extends BaseApi {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PayApi instance;

    // 用于保存接口调用的标签
    private static final ArrayList<Object> tagNames = new ArrayList<>();

    static {
        // cancelAll walks these strings; a request is cancelled by it only when the string passed
        // to .tag() in its method equals one of them.
        tagNames.add("requestCouponList");
        tagNames.add("requestPayModeList");
        tagNames.add("createAliPayOrder");
        tagNames.add("createWxPayOrder");
        tagNames.add("queryPayResult");
        tagNames.add("queryOrderRecordList");
        tagNames.add("costLimitCheck");
        tagNames.add("discountCheck");
    }

    /**
     * Private so getInstance is the only way in; BaseApi's constructor still runs and fetches the
     * shared client.
     */
    private PayApi() {

    }

    public static PayApi getInstance() {
        // The unlocked check skips synchronization after the first call. The second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (null == instance) {
            synchronized (PayApi.class) {
                if (null == instance) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    @Override
    protected ArrayList<Object> getTagNames() {
        // Hands back the shared static list itself, so cancelAll sees exactly what the static
        // block added.
        return tagNames;
    }

    /**
     * 请求支持的支付方式
     */
    public void requestPayModes(final PayModeCallback callback) {
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, so the
        // configured URL must be well formed for toString to succeed.
        String url = HttpUrl.parse(ApiConfig.Service.payModeListUrl).toString();

        Request request = new Request.Builder()
                .url(url)
                .tag("requestPayModeList")
                .get()
                .build();
        // This handler calls callback without a null check, so callers must pass one.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (null == responseBody) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // string() reads the whole body and consumes it; it can be read only once per
                // response.
                String content_result_string = responseBody.string();
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // The parsed object is handed on as returned, with no null check on it.
                PayModeResp resp = JsonParser.parseJson(content_result_string, PayModeResp.class);
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 请求可用的优惠券列表
     */
    public void requestCoupons(String unionId, int payable, final UsableCouponsTask callback) {
        // addQueryParameter percent-encodes each value. For example, unionId "u1" and payable 600
        // give the base URL plus ?unionId=u1&payable=600.
        String url = HttpUrl.parse(ApiConfig.Coupon.usableListUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("payable", String.valueOf(payable))
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("requestCouponList")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // A null callback means the caller wants no result: the request still runs, but
                // its response is ignored.
                if (null == callback) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (null == responseBody) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                String content_result_string = responseBody.string();
                // An empty body is rejected with TextUtils.isEmpty, as in the other methods.
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }

                UsableCouponsResp resp = JsonParser.parseJson(content_result_string, UsableCouponsResp.class);
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                // The same null guard applies on failure, so a null callback never throws here.
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 请求消费限额检测
     */
    public void checkCostLimit(String grantCode, int amount, final CostLimitCheckCallback callback) {
        // grantCode travels under the query name "uuid", and amount as its decimal string.
        String url = HttpUrl.parse(ApiConfig.Service.costLimitCheckUrl).newBuilder()
                .addQueryParameter("uuid", grantCode)
                .addQueryParameter("amount", String.valueOf(amount))
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .tag("costLimitCheck")
                .get()
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                // This handler reads and parses the body like requestPayModes, but calls callback
                // without a null guard.
                ResponseBody resp_body = response.body();
                if (null == resp_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                String content_result_string = resp_body.string();
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                CostLimitCheckResp resp = JsonParser.parseJson(content_result_string, CostLimitCheckResp.class);
                callback.handleResponse(resp);
            }

            @Override
            protected void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 查询订单记录:支持分页
     */
    public void queryOrderRecords(String unionId, int page, final OrderRecordCallback callback) {
        // The page size is fixed at 15 for every call. For example, page 2 yields
        // ...&page=2&pageSize=15, and only page varies between calls.
        String url = HttpUrl.parse(ApiConfig.Order.orderRecordListUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("pageSize", String.valueOf(15))
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("queryOrderRecordList")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody resp_body = response.body();
                if (null == resp_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                String content_result_string = resp_body.string();
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                OrderRecordResp resp = JsonParser.parseJson(content_result_string, OrderRecordResp.class);
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 支付结果查询
     */
    public void queryPayResult(String mgtvOrderId, String thirdOrderId, final WxH5PayResultTask callback) {
        // mgtvOrderId is sent as "orderId" and thirdOrderId as "transactionId"; both are encoded
        // by addQueryParameter.
        String url = HttpUrl.parse(ApiConfig.Order.queryPayResultUrl).newBuilder()
                .addQueryParameter("orderId", mgtvOrderId)
                .addQueryParameter("transactionId", thirdOrderId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("queryPayResult")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody resp_body = response.body();
                if (null == resp_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                String content_result_string = resp_body.string();
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                WxH5PayResultResp resp = JsonParser.parseJson(content_result_string, WxH5PayResultResp.class);
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 优惠活动检查
     */
    public void checkDiscount(String uuid, String unionId, String passport, String appVersion
            , String productId, String productName
            , int payable, int price, String serverId, String serverName, String roleId, String roleName, String vip
            , String cpInfo, final DiscountCheckCallback callback) {

        // Used as a raw string rather than through HttpUrl.parse; Request.Builder.url(String)
        // throws IllegalArgumentException if it is not a valid http or https URL.
        String url = ApiConfig.Service.discountCheckUrl;

        Map<String, Object> bodyParas = new HashMap<>();
        // channelId is always the literal "game". gameId is read from AppIdCache when the call is
        // made, not when PayApi is built.
        bodyParas.put("channelId", "game");
        bodyParas.put("gameId", AppIdCache.getInstance().getAppId());
        bodyParas.put("uuid", uuid);
        bodyParas.put("unionId", unionId);
        // The optional text fields pass through StringUtils.filterString with an empty-string
        // default before going into the body.
        bodyParas.put("account", StringUtils.filterString(passport, ""));

        bodyParas.put("productId", productId);
        bodyParas.put("productName", productName);
        bodyParas.put("payable", payable);
        // The price argument is sent under the key "amount", next to "payable".
        bodyParas.put("amount", price);

        bodyParas.put("serverId", StringUtils.filterString(serverId, ""));
        bodyParas.put("serverName", StringUtils.filterString(serverName, ""));
        bodyParas.put("roleId", StringUtils.filterString(roleId, ""));
        bodyParas.put("roleName", StringUtils.filterString(roleName, ""));
        // The vip argument is sent under the key "roleLevel".
        bodyParas.put("roleLevel", StringUtils.filterString(vip, ""));
        bodyParas.put("attach", cpInfo);

        // getOCV is read on each call, so the body carries the value current at request time.
        bodyParas.put("ocv", ImgoAnalysisManager.getInstance().getOCV());
        // The map is a HashMap, so key order in the JSON text is not fixed; the server must read
        // fields by name.
        RequestBody requestBody = buildJsonBody(bodyParas);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .tag("discountCheck")
                .build();
        // The result is parsed into DiscountCheckResp, with the same null and empty-body handling
        // as the GET methods.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody resp_body = response.body();
                if (null == resp_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                String content_result_string = resp_body.string();
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                DiscountCheckResp resp = JsonParser.parseJson(content_result_string, DiscountCheckResp.class);
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 请求微信支付订单
     */
    public void createPayOrder(String payMode, String uuid, String unionId, String passport, String appVersion
            , String productId, String productName, int payable, int amount, String couponId
            , String serverId, String serverName, String roleId, String roleName, String vip
            , String cpInfo, final RequestCallback callback) {

        // The body holds the same fields as checkDiscount, plus "type" from payMode and
        // "couponId"; amount goes under "amount" here too.
        Map<String, Object> bodyParas = new HashMap<>();
        bodyParas.put("channelId", "game");
        bodyParas.put("gameId", AppIdCache.getInstance().getAppId());
        bodyParas.put("type", payMode);
        bodyParas.put("uuid", uuid);
        bodyParas.put("unionId", unionId);
        bodyParas.put("account", StringUtils.filterString(passport, ""));

        bodyParas.put("productId", productId);
        bodyParas.put("productName", productName);
        bodyParas.put("couponId", couponId);
        bodyParas.put("payable", payable);
        bodyParas.put("amount", amount);

        bodyParas.put("serverId", StringUtils.filterString(serverId, ""));
        bodyParas.put("serverName", StringUtils.filterString(serverName, ""));
        bodyParas.put("roleId", StringUtils.filterString(roleId, ""));
        bodyParas.put("roleName", StringUtils.filterString(roleName, ""));
        bodyParas.put("roleLevel", StringUtils.filterString(vip, ""));

        bodyParas.put("attach", cpInfo);

        bodyParas.put("ocv", ImgoAnalysisManager.getInstance().getOCV());

        RequestBody requestBody = buildJsonBody(bodyParas);

        // Whatever payMode holds, the request goes to createWxPayOrderUrl with the tag
        // createWxPayOrder; payMode only travels in the body as "type".
        Request request = new Request.Builder()
                .url(ApiConfig.Order.createWxPayOrderUrl)
                .post(requestBody)
                .tag("createWxPayOrder")
                .build();
        // The result goes to a RequestCallback as a PayOrderResp; the error paths match the other
        // handlers.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody resp_body = response.body();
                if (null == resp_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                String content_result_string = resp_body.string();
                if (TextUtils.isEmpty(content_result_string)) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                PayOrderResp resp = JsonParser.parseJson(content_result_string, PayOrderResp.class);
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }
}
