/*
 * Singleton client for two GET endpoints, the login model and the notice, neither with query
 * parameters. Results are parsed with JsonParser into LoginModelResp or NoticeResp and delivered
 * through the ResultCallback interface rather than a RequestCallback, so no Result is built and no
 * response code is checked here. A missing body or a null parse result reaches onFailure as a
 * NullPointerException, and a transport failure reaches it with its IOException.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.main.resp.LoginModelResp;
import com.cyvenor.gamesdk.main.resp.NoticeResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginApi extends BaseApi {

    private LoginApi() {
    }

    /**
     * volatile, so the instance built under the lock is visible to threads that skip the lock.
     */
    private static volatile LoginApi instance;

    public static LoginApi getInstance() {
        if (null == instance) {
            synchronized (LoginApi.class) {
                if (null == instance) {
                    instance = new LoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * Tag names for the two requests, returned as is by getTagNames.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    static {
        //Tags
        tags.add("loginModel");
        tags.add("notice");
    }

    @Override
    protected ArrayList<Object> getTagNames() {
        return tags;
    }

    /**
     * Listener for a finished request: onSuccess gets the parsed response and onFailure gets the
     * exception.
     */
    public static interface ResultCallback<T> {

        public void onSuccess(T t);

        public void onFailure(Exception e);
    }

    public void getLoginModel(final ResultCallback<LoginModelResp> callback) {
        // Parsing and re-serializing with HttpUrl gives the canonical form of the configured URL;
        // no parameters are added.
        String httpUrl = HttpUrl.parse(ApiConfig.Endpoints.LOGIN_MODEL).toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("loginModel").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.onFailure(new NullPointerException());
                    return;
                }
                LoginModelResp loginModelResp = JsonParser.parseJson(respBody.string(), LoginModelResp.class);
                if (loginModelResp == null) {
                    callback.onFailure(new NullPointerException());
                    return;
                }
                // Any parsed object counts as success here; any status it carries is left to the
                // caller to read.
                callback.onSuccess(loginModelResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void getNotice(final ResultCallback<NoticeResp> callback) {
        // Built the same way as the login-model URL, from a different configured address.
        String httpUrl = HttpUrl.parse(ApiConfig.ServiceUrls.NOTICE).toString();
        enqueueRequest(new Request.Builder()
                .url(httpUrl).get().tag("notice").build(), new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    callback.onFailure(new NullPointerException());
                    return;
                }
                NoticeResp noticeResp = JsonParser.parseJson(respBody.string(), NoticeResp.class);
                if (noticeResp == null) {
                    callback.onFailure(new NullPointerException());
                    return;
                }
                callback.onSuccess(noticeResp);
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

}
