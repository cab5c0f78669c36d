/*
 * Builds form POST requests for the channel server, sends them through OkHttpClient and turns each
 * reply into a ResponseCallback2 call. Each public method picks a url and a CommonCallback
 * subclass that parses the reply. The url is the builder's or request's own, or getApi with a
 * fixed path. handle wraps the caller's callback, so success, transport failure and business
 * exception each reach it with the sequence number and extras Bundle. baseUrl is static state that
 * every getApi call reads, so setBaseUrl must run before those requests. Every call is registered
 * with OkHttpCallCanceler under its sequence number.
 */
package com.cyvenor.fusion.network;

import android.os.Bundle;

import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.OkHttpClient;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.callback.CertificationCallback;
import com.cyvenor.fusion.network.callback.CodeOnlyBusinessCallback;
import com.cyvenor.fusion.network.callback.CodeOnlyCallback;
import com.cyvenor.fusion.network.callback.CodeOnlyErrorCallback;
import com.cyvenor.fusion.network.callback.PayOrderCallback;
import com.cyvenor.fusion.network.callback.ServerTimeCallback;
import com.cyvenor.fusion.network.callback.TimestampCallback;
import com.cyvenor.fusion.network.callback.UserAccountCallback;
import com.cyvenor.fusion.network.order.ConfigRequest;
import com.cyvenor.fusion.network.order.LogRequest;
import com.cyvenor.fusion.network.order.PayOrder;
import com.cyvenor.fusion.network.order.PlayRecordRequest;
import com.cyvenor.fusion.network.order.RequestBuilder;
import com.cyvenor.fusion.network.order.RequestParams;
import com.cyvenor.fusion.network.order.TimestampRequest;
import com.cyvenor.fusion.network.order.UserAccountRequest;
import com.cyvenor.fusion.network.response.BaseResponse2;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.CodeOnlyErrorResponse;
import com.cyvenor.fusion.network.response.CodeOnlyResponse;
import com.cyvenor.fusion.network.response.PayOrderResponse;
import com.cyvenor.fusion.network.response.ServerTimeResponse;
import com.cyvenor.fusion.network.response.TimestampResponse;
import com.cyvenor.fusion.network.response.UserAccountResponse;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * The channel server's calls. Every call is a form POST to a path under the base url
 * (MGFUSION_URL); the server answers {"code":0,"msg":"...","data":{...}}, data being JSON or its
 * Cryptography.encrypt form.
 */
public class NetworkApi {
    /**
     * Each group id is taken from OkHttpCallCanceler when the class loads, in declaration order.
     */
    public static final int TOKEN_REQUEST = OkHttpCallCanceler.getInstance().getGroup();
    public static final int REQUEST_TAG = OkHttpCallCanceler.getInstance().getGroup();
    public static final int REQUEST_TAG_CERTIFICATION = OkHttpCallCanceler.getInstance().getGroup();
    /**
     * Has the same value as REQUEST_TAG_CERTIFICATION, so both names select one group.
     */
    public static final int CANCEL_TAG_CERTIFICATION = REQUEST_TAG_CERTIFICATION;
    public static final int ORDER_TAG = OkHttpCallCanceler.getInstance().getGroup();
    public static final int PLAY_RECORD = OkHttpCallCanceler.getInstance().getGroup();
    public static final int CANCEL_TAG = OkHttpCallCanceler.getInstance().getGroup();

    /**
     * The paths have no leading slash and are appended to baseUrl unchanged.
     */
    private static final String PATH_CONFIG = "fusion/sdk/init/config";
    private static final String PATH_CERTIFICATION = "fusion/sdk/user/certification";
    private static final String PATH_ORDER_TIME = "fusion/sdk/order/time";
    private static final String PATH_ORDER = "fusion/sdk/order/create";
    private static final String PATH_PLAY_RECORD = "fusion/sdk/play/record";
    private static final String PATH_RUNNING_TIME = "fusion/sdk/play/heartbeat";

    /**
     * Empty until setBaseUrl runs; a request made before that goes to the bare path.
     */
    private static String baseUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * The two strings are joined with nothing between them, so the base must end in a slash. A
     * base ending in "/api/" joined with PATH_CONFIG gives "/api/fusion/sdk/init/config"; without
     * the final slash, "api" and "fusion" would run together.
     */
    public static String getApi(String path) {
        return baseUrl + path;
    }

    /**
     * Cancels every request still pending.
     */
    public static void clearSession() {
        // CANCEL_TAG_CERTIFICATION needs no entry of its own because it equals
        // REQUEST_TAG_CERTIFICATION.
        int[] groups = {TOKEN_REQUEST, REQUEST_TAG, REQUEST_TAG_CERTIFICATION, ORDER_TAG, PLAY_RECORD, CANCEL_TAG};
        for (int group : groups) {
            OkHttpCallCanceler.getInstance().cancelRequest(group);
        }
    }

    /**
     * Token request; the url is the builder's own.
     */
    public static void sendRequest(int sequence, RequestBuilder builder, ResponseCallback2<BaseResponse2> callback) {
        // The builder's extras may be null. extras() swaps in an empty Bundle, so
        // UserAccountCallback always gets one.
        post(sequence, builder.getUrl(), builder.getParams(),
                new UserAccountCallback(sequence, extras(builder.getExtras()), handle(callback)));
    }

    public static void sendRequest(int sequence, LogRequest request, ResponseCallback2<CodeOnlyErrorResponse> callback) {
        // Uses the request's own url. The reply is read by CodeOnlyErrorCallback, with an empty
        // Bundle as extras.
        post(sequence, request.getUrl(), request,
                new CodeOnlyErrorCallback(sequence, new Bundle(), handle(callback)));
    }

    public static void send(int sequence, ConfigRequest request, ResponseCallback2<ServerTimeResponse> callback) {
        // The config reply is parsed by ServerTimeCallback into a ServerTimeResponse.
        post(sequence, getApi(PATH_CONFIG), request,
                new ServerTimeCallback(sequence, new Bundle(), handle(callback)));
    }

    public static void send(int sequence, PlayRecordRequest request, ResponseCallback2<CodeOnlyResponse> callback) {
        post(sequence, getApi(PATH_PLAY_RECORD), request,
                new CodeOnlyCallback(sequence, new Bundle(), handle(callback)));
    }

    public static void send(int sequence, TimestampRequest request, ResponseCallback2<TimestampResponse> callback) {
        // Posts to the heartbeat path, PATH_RUNNING_TIME, and CodeOnlyBusinessCallback parses the
        // reply into a TimestampResponse.
        post(sequence, getApi(PATH_RUNNING_TIME), request,
                new CodeOnlyBusinessCallback(sequence, new Bundle(), handle(callback)));
    }

    public static void verifyCertification(int sequence, RequestParams request, ResponseCallback2<CertificationEntity> callback) {
        // CertificationCallback turns the reply into a CertificationEntity for the caller.
        post(sequence, getApi(PATH_CERTIFICATION), request,
                new CertificationCallback(sequence, new Bundle(), handle(callback)));
    }

    public static void requestUserAccount(int sequence, UserAccountRequest request, ResponseCallback2<UserAccountResponse> callback) {
        // Posts to PATH_ORDER_TIME, and TimestampCallback parses the reply into a
        // UserAccountResponse.
        post(sequence, getApi(PATH_ORDER_TIME), request,
                new TimestampCallback(sequence, new Bundle(), handle(callback)));
    }

    /**
     * PayOrder's slots hold other values (OrderPayment.payOrder); they go out under the names of
     * what they hold. The user id comes back in the result's Bundle.
     */
    public static void placeOrder(int sequence, PayOrder order, ResponseCallback2<PayOrderResponse> callback) {
        // The three setters fill RequestParams' own fixed slots, so those values go out under the
        // form names RequestParams gives its slots.
        RequestParams request = new RequestParams();
        request.setAppId(order.getOrderId());
        request.setAppKey(order.getUserId());
        request.setChannelId(order.getTransactionId());
        Map<String, String> params = request.getParams();
        // The map holds only strings, so time and amount pass through String.valueOf; an amount of
        // 600 is sent as "600".
        params.put("time", String.valueOf(order.getTimestamp()));
        params.put("uid", order.getPayType());
        params.put("cpOrderId", order.getSubject());
        params.put("currency", order.getCurrency());
        params.put("amount", String.valueOf(order.getAmount()));
        params.put("roleId", order.getDescription());
        params.put("roleName", order.getMerchantId());
        params.put("roleLevel", order.getServerId());
        params.put("serverId", order.getServerName());
        params.put("serverName", order.getRoleId());
        params.put("notifyUrl", order.getRoleName());
        params.put("productId", order.getRoleLevel());
        params.put("productType", order.getNotifyUrl());
        params.put("productName", order.getExtension());
        params.put("productDesc", order.getSign());
        params.put("extension", order.getSignType());
        params.put("signContent", order.getVersion());
        Bundle extras = new Bundle();
        // The value travels to the callback in the extras Bundle and comes back through
        // source.getExtra(). Whoever reads the result's Bundle needs this exact key.
        extras.putString("4d794d22aa2eae108c045d9fbcb1de0e", order.getPayType());
        // The only call here that hands its callback a filled Bundle; the others pass an empty one
        // or the builder's.
        post(sequence, getApi(PATH_ORDER), request, new PayOrderCallback(sequence, extras, handle(callback)));
    }

    private static Bundle extras(Bundle extras) {
        // Null becomes a new empty Bundle, so callbacks never see null extras.
        return extras == null ? new Bundle() : extras;
    }

    /**
     * Turns every map entry into a form field, builds the POST and sends it through OkHttpClient,
     * whose reply goes to commonCallback.
     */
    private static void post(final int sequence, String url, RequestParams request, CommonCallback<?> commonCallback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            // A null value is sent as an empty field, so its key is still part of the form.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request httpRequest = new Request.Builder().url(url).post(body.build()).build();
        OkHttpClient.send(httpRequest, new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // The Call exists only once OkHttpClient creates it, so this hook files it under
                // the sequence number, the group id that cancelRequest takes.
                OkHttpCallCanceler.getInstance().associationCall(sequence, call);
            }
        }, commonCallback);
    }

    /**
     * Adapts DisposeDataListener to ResponseCallback2. The sequence number and extras come from
     * the CommonCallback that handled the reply, so each result carries the values given when the
     * request was made.
     */
    private static <T> DisposeDataHandle handle(final ResponseCallback2<T> callback) {
        return new DisposeDataHandle(new DisposeDataListener<CommonCallback, T>() {
            @Override
            public void onSuccess(CommonCallback source, T response) {
                callback.onSuccess(source.getSequenceNumber(), response, source.getExtra());
            }

            @Override
            public void onFailure(CommonCallback source, OkHttpException e) {
                // A transport failure gives the caller the code and message of the
                // OkHttpException.
                callback.onFailure(source.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), source.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback source, int code, String message) {
                // The code and message of a business exception are passed on unchanged, together
                // with the request's sequence number and extras.
                callback.onBusinessException(source.getSequenceNumber(), code, message, source.getExtra());
            }
        });
    }
}
