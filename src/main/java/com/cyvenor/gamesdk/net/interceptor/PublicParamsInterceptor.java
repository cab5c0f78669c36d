/*
 * Adds a shared set of common parameters to each outgoing GET or POST request before passing it
 * down the OkHttp chain. Static parameters live in publicParamsMap, filled by
 * initializePublicParameters; device IDs and channel values are rebuilt per request by
 * generationDynamicCommonParameters. GET requests receive both sets as query parameters and form
 * POSTs receive them as extra form fields. Any other POST body is re-sent as a JSON object merging
 * both sets with the original fields. Other methods, and POSTs with no body, go through unchanged.
 */
package com.cyvenor.gamesdk.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.android.channel.ChannelManager;
import com.cyvenor.gamesdk.NoProguard;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.cache.GameVersionCache;
import com.cyvenor.gamesdk.remote.RemoteCompat;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.DeviceIDUtils;
import com.cyvenor.gamesdk.util.DeviceUtils;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.version.SdkVersion;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class PublicParamsInterceptor implements NoProguard, Interceptor {

    private static final String TAG = PublicParamsInterceptor.class.getSimpleName();
    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final MediaType APPLICATION_JSON = MediaType.parse("application/json");
    /**
     * Shared by every interceptor instance and empty until initializePublicParameters runs; while
     * it is empty, only the per-request parameters are added.
     */
    private static final HashMap<String, String> publicParamsMap = new HashMap<>();
    //deviceType
    private static final String Android = "2";

    /**
     * Built afresh on each intercepted request, so values that change at runtime are read at send
     * time. packageChannel and originalPackageChannel both come from the same call,
     * getPackageChannel(false).
     */
    private Map<String, String> generationDynamicCommonParameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("$device_id", AppBaseInfoUtil.getEncodeDeviceId());
        params.put("idfa", DeviceIDUtils.getInstance().getOAID());
        params.put("imei", DeviceIDUtils.getInstance().getUniqueID(ImgoGameApplicationWrapper.getAppContext()));
        params.put("androidId", DeviceIDUtils.getInstance().getAndroidID());
        params.put("widevineId", DeviceIDUtils.getInstance().getWidevineID());
        params.put("pseudoId", DeviceIDUtils.getInstance().getPseudoID());
        params.put("packageChannel", ChannelManager.getInstance().getPackageChannel(false));
        params.put("humeChannel", ChannelManager.getInstance().getHumeChannel());
        params.put("originalPackageChannel", ChannelManager.getInstance().getPackageChannel(false));
        return params;
    }

    /**
     * 初始化公共参数
     */
    public static void initializePublicParameters() {
        // Clearing first means a repeated call leaves only this snapshot. Values are read once
        // here and reused for every later request until the next call.
        publicParamsMap.clear();
        publicParamsMap.put("appid", AppIdCache.getInstance().getAppId());
        publicParamsMap.put("gameVersion", GameVersionCache.getInstance().getGameVersion());
        publicParamsMap.put("brand", AppBaseInfoUtil.getBrand());
        publicParamsMap.put("machid", AppBaseInfoUtil.getDeviceId());
        publicParamsMap.put("deviceType", Android);
        publicParamsMap.put("mac", AppBaseInfoUtil.getMacAddressCompat());
        publicParamsMap.put("model", AppBaseInfoUtil.getModel());
        publicParamsMap.put("uip", AppBaseInfoUtil.getIPAddress());
        publicParamsMap.put("sdkVersion", SdkVersion.getVersion());
        publicParamsMap.put("channelId", "game");
        publicParamsMap.put("netType", AppBaseInfoUtil.getCurrentNetworkType());
        publicParamsMap.put("cn", RemoteCompat.getPenetrate().cnCode);
        publicParamsMap.put("osversion", DeviceUtils.getOSVersion());
        publicParamsMap.put("apil", Build.VERSION.SDK_INT + "");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        if (TextUtils.equals(GET, method)) {
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : publicParamsMap.entrySet()) {
                // addQueryParameter appends rather than replaces, so a key already in the URL ends
                // up present twice.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : generationDynamicCommonParameters().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            Request.Builder newRequestBuilder = request.newBuilder().url(urlBuilder.build());
            request = newRequestBuilder.build();
        } else if (TextUtils.equals(POST, method)) {
            RequestBody body = request.body();
            if (body == null) {
                // There is no body to merge into, so the request is sent as is.
                return chain.proceed(request);
            }
            // Built once here so the form and JSON branches share the same values.
            Map<String, String> dynamicCommonParameters = generationDynamicCommonParameters();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                for (int i = 0; i < formBody.size(); i++) {
                    // Original fields are copied with addEncoded so their existing encoding is
                    // kept; the common fields that follow use add, which encodes them. A name
                    // already in the form is sent a second time rather than replaced.
                    newFormBodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                for (Map.Entry<String, String> entry : publicParamsMap.entrySet()) {
                    newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, String> entry : dynamicCommonParameters.entrySet()) {
                    newFormBodyBuilder.add(entry.getKey(), entry.getValue());
                }
                request = request.newBuilder().post(newFormBodyBuilder.build()).build();
            } else {
                // Any non-form body is read whole and treated as UTF-8 JSON. The replacement is
                // always typed application/json, whatever the original content type was.
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String originBody = buffer.readUtf8();
                Map<String, String> newBodyParamMap = new HashMap<>();
                Map originBodyParamMap = JsonParser.parseMap(originBody);
                for (Map.Entry<String, String> entry : publicParamsMap.entrySet()) {
                    newBodyParamMap.put(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, String> entry : dynamicCommonParameters.entrySet()) {
                    newBodyParamMap.put(entry.getKey(), entry.getValue());
                }
                if (originBodyParamMap != null) {
                    // Original fields are put last so they override common parameters with the
                    // same key; for example, a body containing appid keeps its own appid. If the
                    // body doesn't parse to a map, the new body holds only the common parameters.
                    newBodyParamMap.putAll(originBodyParamMap);
                }
                Request.Builder newRequestBuilder = request.newBuilder().post(RequestBody.create(APPLICATION_JSON, JsonParser.toJsonString(newBodyParamMap)));
                request = newRequestBuilder.build();
            }
        }
        return chain.proceed(request);
    }

}
