/*
 * Singleton client for the address endpoints: list, delete, add and update. Each method builds an
 * OkHttp request tagged with one of the names in tags and sends it through enqueueRequest. On
 * completion it parses the body with JsonParser into the matching response type and passes it to
 * the task's handleResponse. A missing body or a null parse result reaches the task through
 * handleError as a NullPointerException, and transport failures arrive there with their
 * IOException. Listing and deleting are GETs with one query parameter; adding and updating POST a
 * JSON body built from a map.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.main.callback.AddAddressTask;
import com.cyvenor.gamesdk.main.callback.AddressTask;
import com.cyvenor.gamesdk.main.callback.DelAddressCallback;
import com.cyvenor.gamesdk.main.callback.UpdateAddressTask;
import com.cyvenor.gamesdk.main.resp.AddAddressResp;
import com.cyvenor.gamesdk.main.resp.AddressResp;
import com.cyvenor.gamesdk.main.resp.DelAddressResp;
import com.cyvenor.gamesdk.main.resp.UpdateAddressResp;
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
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AddressApi extends BaseApi {
    private AddressApi() {
    }

    /**
     * volatile lets other threads see the instance once it is set, which the unlocked first check
     * in getInstance relies on.
     */
    private static volatile AddressApi instance;

    /**
     * Double-checked locking: the lock is taken only while instance is null, and the inner check
     * stops two racing threads from building two instances.
     */
    public static AddressApi getInstance() {
        if (null == instance) {
            synchronized (AddressApi.class) {
                if (null == instance) {
                    instance = new AddressApi();
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by all callers; getTagNames returns this list itself, not a copy.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    static {
        //Tags
        tags.add("allAddress");
        tags.add("addAddress");
        tags.add("updateAddress");
        tags.add("delAddress");
    }

    @Override
    protected ArrayList<Object> getTagNames() {
        return tags;
    }

    //获取所有地址
    public void getAllAddress(String unionId, final AddressTask callback) {
        // HttpUrl.parse returns null for an invalid URL, so newBuilder() would then throw.
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.ALL_ADDRESS).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("allAddress").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // With no callback, the response is closed unread.
                if (callback == null) {
                    // Both paths that have a callback read the body through string(), which closes
                    // it.
                    if (response.body() != null) response.body().close();
                    return;
                }
                // A missing body is reported as a NullPointerException instead of being parsed.
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // string() reads the whole body as text and closes it; a null from parseJson is
                // reported the same way as a missing body.
                AddressResp addressResp = JsonParser.parseJson(respBody.string(), AddressResp.class);
                if (addressResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // The parsed object is passed on whatever code it holds; deciding success is left
                // to the task.
                callback.handleResponse(addressResp);
            }

            // Transport failures pass their IOException straight to the task; with no task they
            // are dropped.
            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }


    //删除地址
    public void deleteAddress(String id, final DelAddressCallback callback) {
        // Same flow as getAllAddress, with the address id in the 'id' query parameter and the tag
        // 'delAddress'.
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.DEL_ADDRESS).newBuilder()
                .addQueryParameter("id", id)
                .toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("delAddress").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // Closing the unread body frees the connection when no task is waiting for the
                // result.
                if (callback == null) {
                    if (response.body() != null) response.body().close();
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                DelAddressResp delAddressResp = JsonParser.parseJson(respBody.string(), DelAddressResp.class);
                if (delAddressResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(delAddressResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    //添加地址
    public void addAddress(String unionId,
                           String name,
                           String phone,
                           String district,
                           String address,
                           String code,
                           int isDefault,
                           final AddAddressTask callback) {
        // Keys are the server's field names: code is sent as postcode and isDefault as status.
        // buildJsonBody sends the map as JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("unionId", unionId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("district", district);
        params.put("address", address);
        params.put("postcode", code);
        // isDefault is boxed to an Integer, the one value in the map that is not a String.
        params.put("status", isDefault);

        // The URL has no query parameters, so every field, unionId included, travels only in the
        // JSON body.
        enqueueRequest(new Request.Builder()
                .url(ApiConfig.ServiceUrls.ADD_ADDRESS)
                .post(buildJsonBody(params))
                .tag("addAddress").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    if (response.body() != null) response.body().close();
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                AddAddressResp addAddressResp = JsonParser.parseJson(respBody.string(), AddAddressResp.class);
                if (addAddressResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(addAddressResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }


    //编辑地址
    public void updateAddress(String unionId,
                              String name,
                              String phone,
                              String district,
                              String address,
                              String code,
                              int isDefault,
                              String id,
                              UpdateAddressTask callback) {
        // Same keys as addAddress, with 'id' added.
        Map<String, Object> params = new HashMap<>();
        params.put("unionId", unionId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("district", district);
        params.put("address", address);
        params.put("postcode", code);
        params.put("status", isDefault);
        params.put("id", id);
        // callback is not declared final here, but the anonymous class can still read it because
        // it is never reassigned.
        enqueueRequest(new Request.Builder()
                .url(ApiConfig.ServiceUrls.UPDATE_ADDRESS)
                .post(buildJsonBody(params))
                .tag("updateAddress").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    if (response.body() != null) response.body().close();
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                // Parsed into UpdateAddressResp, then handled the same way as the add response.
                UpdateAddressResp updateAddressResp = JsonParser.parseJson(respBody.string(), UpdateAddressResp.class);
                if (updateAddressResp == null) {
                    callback.handleError(new NullPointerException());
                    return;
                }
                callback.handleResponse(updateAddressResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }
}
