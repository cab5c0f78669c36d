/*
 * Client for the rewards area: gift bag lists and details, sign-in and streak, exchanging virtual,
 * physical and game gift bags, exchange records, shipment tracking, owned coupons and point
 * balance. Requests are GETs with query parameters, except two exchange methods that POST a JSON
 * body to one shared exchange URL and differ by tag. Every response handler reports a missing body
 * as a NullPointerException. It then parses the body text with JsonParser and reports a null parse
 * result the same way, passing anything else to handleResponse. Some methods ignore results when
 * callback is null; others call it unguarded.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.main.callback.ContinueSignDaysCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeEntityPresentsCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeGamePacksCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeRecordCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeVirtualPresentsCallback;
import com.cyvenor.gamesdk.main.callback.ExpressInfoCallback;
import com.cyvenor.gamesdk.main.callback.GamePacksCallback;
import com.cyvenor.gamesdk.main.callback.MineCouponsCallback;
import com.cyvenor.gamesdk.main.callback.PresentsDetailTask;
import com.cyvenor.gamesdk.main.callback.PresentsListCallback;
import com.cyvenor.gamesdk.main.callback.SignInTask;
import com.cyvenor.gamesdk.main.callback.UserCoinTask;
import com.cyvenor.gamesdk.main.resp.ContinueSignDaysResp;
import com.cyvenor.gamesdk.main.resp.ExchangeEntityPresentsResp;
import com.cyvenor.gamesdk.main.resp.ExchangeGamePacksResp;
import com.cyvenor.gamesdk.main.resp.ExchangeRecordResp;
import com.cyvenor.gamesdk.main.resp.ExchangeVirtualPresentsResp;
import com.cyvenor.gamesdk.main.resp.ExpressInfoResp;
import com.cyvenor.gamesdk.main.resp.GamePacksResp;
import com.cyvenor.gamesdk.main.resp.MineCouponResp;
import com.cyvenor.gamesdk.main.resp.PresentsDetailResp;
import com.cyvenor.gamesdk.main.resp.PresentsListResp;
import com.cyvenor.gamesdk.main.resp.SignInResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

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

public class PresentApi extends BaseApi {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile PresentApi instance;

    // 用于保存接口调用的标签
    private static final ArrayList<Object> tagNames = new ArrayList<>();

    static {
        // cancelAll hands each string here to RequestCanceller; a request is reached only if its
        // .tag() string equals one of these.
        tagNames.add("getMineCoupons");
        tagNames.add("queryContinueSignDays");
        tagNames.add("signIn");
        tagNames.add("listPresents");
        tagNames.add("presentDetail");
        tagNames.add("exchangeVirtualPresents");
        tagNames.add("exchangeEntityPresents");
        tagNames.add("exchangeRecord");
        tagNames.add("expressInfo");
        tagNames.add("getGamePacksList");
        tagNames.add("exchangeGamePacks");
        tagNames.add("queryUserCoinInUserCenter");
        tagNames.add("queryUserCoinInBoon");
        tagNames.add("queryUserCoinInUserInfo");
    }


    /**
     * Private so instances come only from getInstance; BaseApi's constructor fetches the client.
     */
    private PresentApi() {
    }

    public static PresentApi getInstance() {
        // Double-checked locking: the outer test avoids the lock once the instance exists, and the
        // inner test stops a second construction by a racing thread.
        if (null == instance) {
            synchronized (PresentApi.class) {
                if (null == instance) {
                    instance = new PresentApi();
                }
            }
        }
        return instance;
    }

    @Override
    protected ArrayList<Object> getTagNames() {
        // Returns the shared static list itself, filled once by the static block.
        return tagNames;
    }

    /**
     * 请求礼包列表
     */
    public void getPresentsList(final PresentsListCallback callback) {
        // The list call takes no parameters; HttpUrl.parse needs a valid http or https URL here,
        // or it returns null.
        String url = HttpUrl.parse(ApiConfig.Service.presentsListUrl).toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("listPresents")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // With a null callback nothing is reported; the request still completes and its
                // response is ignored.
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // No empty-string check here, unlike PayApi: the body text goes straight to
                // JsonParser, and an empty body becomes an error only if parsing yields null.
                PresentsListResp resp = JsonParser.parseJson(response_body.string(), PresentsListResp.class);
                // A null parse result is reported as a NullPointerException, so handleResponse
                // only ever receives a non-null object.
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 请求连续签到信息
     */
    public void getContinueSignDays(String unionId, final ContinueSignDaysCallback callback) {
        // Only unionId is sent, encoded by addQueryParameter.
        String url = HttpUrl.parse(ApiConfig.Service.continueSignDaysUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("queryContinueSignDays")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                ContinueSignDaysResp resp = JsonParser.parseJson(response_body.string(), ContinueSignDaysResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 获取兑换记录
     */
    public void getExchangeRecords(String unionId, final ExchangeRecordCallback callback) {
        String url = HttpUrl.parse(ApiConfig.Service.exchangeRecordUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("exchangeRecord")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // This handler has no null-callback guard, so callers of getExchangeRecords must
                // pass a callback.
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                ExchangeRecordResp resp = JsonParser.parseJson(response_body.string(), ExchangeRecordResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                // Failure is passed on unguarded, like the success path above.
                callback.handleError(e);
            }
        });
    }

    /**
     * 请求游戏联运礼包
     */
    public void getGamePacks(String unionId, final GamePacksCallback callback) {
        // Sends unionId only; the response is parsed into GamePacksResp.
        String url = HttpUrl.parse(ApiConfig.Service.gamePacksListUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("getGamePacksList")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                GamePacksResp resp = JsonParser.parseJson(response_body.string(), GamePacksResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 请求礼包详情
     */
    public void getPresentDetail(String unionId, String presentId, final PresentsDetailTask callback) {
        // presentId travels under the query name "giftBagId". For example, unionId "u1" and
        // presentId "7" give ?unionId=u1&giftBagId=7.
        String url = HttpUrl.parse(ApiConfig.Service.presentDetailUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("giftBagId", presentId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("presentDetail")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                PresentsDetailResp resp = JsonParser.parseJson(response_body.string(), PresentsDetailResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 签到
     */
    public void signIn(String unionId, String account, final SignInTask callback) {
        // Sign-in is a GET carrying unionId and account as query parameters, with no request body.
        String url = HttpUrl.parse(ApiConfig.Service.signInUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("account", account)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("signIn")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                SignInResp resp = JsonParser.parseJson(response_body.string(), SignInResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 兑换游戏联运礼包
     */
    public void exchangeGamePacks(String unionId, String giftBagId, final ExchangeGamePacksCallback callback) {
        // Here the bag id is sent as "gid", while the POST exchanges put it in the body as
        // "giftBagId".
        String url = HttpUrl.parse(ApiConfig.Service.exchangeGamePacksUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("gid", giftBagId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("exchangeGamePacks")
                .build();
        // Results are parsed into ExchangeGamePacksResp; a null callback drops them, as in
        // getPresentsList.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                ExchangeGamePacksResp resp = JsonParser.parseJson(response_body.string(), ExchangeGamePacksResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 兑换虚拟类礼包
     */
    public void exchangeVirtualPresents(String unionId, String giftBagId, final ExchangeVirtualPresentsCallback callback) {
        // The body carries unionId, giftBagId and a count fixed at 1, so each call asks for one
        // bag.
        Map<String, Object> bodyParas = new HashMap<>();
        bodyParas.put("unionId", unionId);
        bodyParas.put("giftBagId", giftBagId);
        bodyParas.put("count", 1);

        RequestBody requestBody = buildJsonBody(bodyParas);
        // Posts to the same exchangePresentsUrl as exchangeEntityPresents; only the body fields
        // and the tag differ.
        Request request = new Request.Builder()
                .url(ApiConfig.Service.exchangePresentsUrl)
                .post(requestBody)
                .tag("exchangeVirtualPresents")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                ExchangeVirtualPresentsResp resp = JsonParser.parseJson(response_body.string(), ExchangeVirtualPresentsResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 查询物流信息
     */
    public void getExpressInfo(String expressCode, String expressNo, final ExpressInfoCallback callback) {
        // expressCode is sent as "expCode" and expressNo as "expNo".
        String url = HttpUrl.parse(ApiConfig.Service.expressInfoUrl).newBuilder()
                .addQueryParameter("expCode", expressCode)
                .addQueryParameter("expNo", expressNo)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("expressInfo")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // No null-callback guard in this handler, so callers must pass one.
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                ExpressInfoResp resp = JsonParser.parseJson(response_body.string(), ExpressInfoResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 兑换实体类礼包
     */
    public void exchangeEntityPresents(String unionId, String giftBagId
            , String receiverName, String receiverPhone, String receiverAddr
            , final ExchangeEntityPresentsCallback callback) {
        // Besides the bag id, the body carries the receiver's name, phone and address under
        // "name", "phone" and "address", and a count fixed at 1.
        Map<String, Object> bodyParas = new HashMap<>();
        bodyParas.put("unionId", unionId);
        bodyParas.put("giftBagId", giftBagId);
        bodyParas.put("name", receiverName);
        bodyParas.put("phone", receiverPhone);
        bodyParas.put("address", receiverAddr);
        bodyParas.put("count", 1);

        RequestBody requestBody = buildJsonBody(bodyParas);
        Request request = new Request.Builder()
                .url(ApiConfig.Service.exchangePresentsUrl)
                .post(requestBody)
                .tag("exchangeEntityPresents")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null == callback) {
                    return;
                }
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // The result is parsed into ExchangeEntityPresentsResp; a null parse result goes
                // to handleError.
                ExchangeEntityPresentsResp resp = JsonParser.parseJson(response_body.string(), ExchangeEntityPresentsResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 请求我的优惠券（state 0 可用，1 已使用或过期）
     */
    public void getMineCoupons(String unionId, int state, final MineCouponsCallback callback) {
        // state is sent as its decimal string, so state 0 gives ...&state=0.
        String url = HttpUrl.parse(ApiConfig.Coupon.mineListUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("state", String.valueOf(state))
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("getMineCoupons")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // This handler calls callback without a null check, so one must be supplied.
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                MineCouponResp resp = JsonParser.parseJson(response_body.string(), MineCouponResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * 查询福利页的用户积分
     */
    public void queryUserCoinInBoon(String unionId, final UserCoinTask callback) {
        // Tagged queryUserCoinInBoon, so cancelling that tag reaches only this request.
        String url = HttpUrl.parse(ApiConfig.Service.userCoinUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("queryUserCoinInBoon")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody response_body = response.body();
                if (null == response_body) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // Parsed into UserCoinLiteResp; a null result is reported as a
                // NullPointerException.
                UserCoinLiteResp resp = JsonParser.parseJson(response_body.string(), UserCoinLiteResp.class);
                if (null == resp) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(resp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }
}
