/*
 * Posts account requests to the URLs in ApiConfig.Endpoints and hands each parsed reply to a
 * caller-supplied callback: password, SMS-code, ticket, QQ and WeChat login, logout, SMS code
 * requests, account binding, password reset and change, and real-name verification. Each public
 * method builds an OkHttp Request, either a JSON POST through buildJsonBody or a GET with query
 * parameters for SMS codes. It tags the request with a string that also appears in requestTags and
 * passes it with an anonymous ResponseCallback to enqueueRequest from BaseApi. On completion the
 * body is read once as a string and parsed by JsonParser into the method's response type. A
 * non-null result goes to handleResponse; a missing body or a null parse result goes to
 * handleError as a NullPointerException, and transport failures pass their IOException through.
 * Callers reach the methods through the single instance that getInstance returns.
 */
package com.cyvenor.gamesdk.net.api;

import android.util.Log;

import com.cyvenor.gamesdk.main.callback.LogoutCallback;
import com.cyvenor.gamesdk.main.callback.LogoutTask;
import com.cyvenor.gamesdk.main.callback.MobileCodeCallback;
import com.cyvenor.gamesdk.main.callback.MobileCodeRetryCallback;
import com.cyvenor.gamesdk.main.callback.MobileCodeVerifyCallback;
import com.cyvenor.gamesdk.main.callback.MobileResetPwdCallback;
import com.cyvenor.gamesdk.main.callback.RealNameAuthTask;
import com.cyvenor.gamesdk.main.callback.UpdatePasswordTask;
import com.cyvenor.gamesdk.main.callback.UserInfoBundleCallback;
import com.cyvenor.gamesdk.main.callback.UserInfoCallback;
import com.cyvenor.gamesdk.main.callback.UserInfoTask;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.MobileResetPwdResp;
import com.cyvenor.gamesdk.main.resp.RealNameAuthResp;
import com.cyvenor.gamesdk.main.resp.UpdatePasswordResp;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds no per-request state; the only fields are the static singleton reference and the static
 * tag list, so one instance can serve every caller.
 */
public class PassportApi extends BaseApi {

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a non-null reference to an instance whose construction is not yet
     * visible to it.
     */
    private static volatile PassportApi instance;
    /**
     * Shared, class-wide list of the tag strings handed to BaseApi through getTagNames. It is
     * filled once in the static initializer before any instance exists and is not changed
     * afterwards by any code here.
     */
    private static final ArrayList<Object> requestTags = new ArrayList<>();

    static {
        // Each string passed to Request.Builder.tag by a method in this class appears in this
        // list. A new request method needs its tag added here as well, so that getTagNames reports
        // it to the base class.
        requestTags.add("loginPassword");
        requestTags.add("requestSmsCodeForBind");
        requestTags.add("requestSmsCode");
        requestTags.add("requestSmsCodeForReset");
        requestTags.add("loginSmsCode");
        requestTags.add("loginVisitor");
        requestTags.add("loginQQ");
        requestTags.add("loginWeChat");
        requestTags.add("logout");
        requestTags.add("loginAuto");
        requestTags.add("updatePassword");
        requestTags.add("resetPassword");
        requestTags.add("bindAccount");
        requestTags.add("realNameAuth");
    }

    /**
     * Private so that getInstance is the only way to obtain a PassportApi, keeping a single
     * instance per class loader.
     */
    private PassportApi() {

    }

    /**
     * 双重锁单例
     * @return
     */
    public static PassportApi getInstance() {
        // The first, unsynchronized check lets every call after initialization return without
        // taking the lock.
        if (instance == null) {
            // Only threads that saw null contend for the class lock, and only during the first
            // calls.
            synchronized (PassportApi.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the lock. Without this check, two
                // threads racing here would each construct an instance.
                if (instance == null) {
                    instance = new PassportApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same static list on every call, for any instance; BaseApi uses it through this
     * override to learn the tag names of this API's requests.
     */
    @Override
    protected ArrayList<Object> getTagNames() {
        return requestTags;
    }

    /**
     * 登出
     * @param ticket
     * @param callback
     */
    public void logout(String ticket, LogoutTask callback) {
        // Fields of the JSON body, turned into a request body by buildJsonBody. Only the ticket is
        // sent, and the same single field is sent by the other logout overload and by loginAuto.
        Map<String, Object> post = new HashMap<>();
        post.put("ticket", ticket);
        // The tag "logout" is shared with the other logout overload, so requests from both carry
        // an identical tag.
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.logoutUrl)
                .post(buildJsonBody(post))
                .tag("logout")
                .build();
        // The result reaches the caller only through the callback given here; the method itself
        // returns nothing and throws nothing for a server or network failure.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // With no callback nobody is waiting for the result, so the method returns before
                // touching the body and skips parsing entirely.
                if (callback == null) {
                    return;
                }

                // OkHttp's Response.body() is nullable, so a missing body is reported as an error
                // instead of causing a crash in the parser.
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // ResponseBody.string() reads the whole body into memory and can be consumed
                    // only once. The response code is not consulted here: whatever text the body
                    // holds is handed to the parser, and a null parse result is the only sign of a
                    // reply that could not be read.
                    LogoutResp logoutResp = JsonParser.parseJson(responseBody.string(), LogoutResp.class);
                    if (logoutResp != null) {
                        callback.handleResponse(logoutResp);
                    } else {
                        // A null parse result and a missing body both produce a
                        // NullPointerException without a message, so the callback cannot tell the
                        // two cases apart.
                        callback.handleError(new NullPointerException());
                    }
                } else {
                    callback.handleError(new NullPointerException());
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * ticket 登录：获取用户信息
     * @param ticket
     * @param callback
     */
    public void loginAuto(String ticket, UserInfoBundleCallback callback) {
        // Sends the same single ticket field as logout but to loginAutoUrl, and the reply is
        // parsed as a UserInfoResp instead of a LogoutResp.
        Map<String, Object> post = new HashMap<>();
        post.put("ticket", ticket);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.loginAutoUrl)
                .post(buildJsonBody(post))
                .tag("loginAuto")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    UserInfoResp userInfoResp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        // The message names the method and the failed step, so a parse failure can
                        // be told apart from a missing body in logs.
                        callback.handleError(new NullPointerException("loginAuto userInfoResp is null."));
                    }
                } else {
                    callback.handleError(new NullPointerException("loginAuto responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 登出（带日志）
     * @param ticket
     * @param callback
     */
    public void logout(String ticket, LogoutCallback callback) {
        // Writes the ticket to Logcat under the tag "PassportApi" before the request is built; the
        // overload taking LogoutTask sends the same request without this logging.
        Log.d("PassportApi", "logout : " + ticket);
        Map<String, Object> post = new HashMap<>();
        post.put("ticket", ticket);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.logoutUrl)
                .post(buildJsonBody(post))
                .tag("logout")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // Logged before the null-callback check, so completion is recorded even when
                // nobody is waiting for the result.
                Log.d("PassportApi", "onComplete...");
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The body is stored in a local because string() can be read only once and the
                    // text is needed twice, once for the log line and once for parsing. Calling
                    // responseBody.string() again for the parser would fail.
                    String responseString = responseBody.string();
                    Log.d("PassportApi", "onComplete... : " + responseString);
                    LogoutResp userInfoResp = JsonParser.parseJson(responseString, LogoutResp.class);
                    // Logs the parsed object through its toString, printing "null" when parsing
                    // failed, before the branch below reports that case as an error.
                    Log.d("PassportApi", "onComplete... logoutResp : " + userInfoResp);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        callback.handleError(new NullPointerException("logout userInfoResp is null."));
                    }
                } else {
                    callback.handleError(new NullPointerException("logout responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                Log.d("PassportApi", "onFail...");
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 账户密码登录
     * @param username
     * @param password
     * @param callback
     */
    public void loginPassword(String username, String password, UserInfoTask callback) {
        // Username and password go as two fields of the JSON body, not as query parameters, so
        // they are not part of the URL.
        Map<String, Object> post = new HashMap<>();
        post.put("username", username);
        post.put("password", password);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.loginPasswordUrl)
                .post(buildJsonBody(post))
                .tag("loginPassword")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The reply is parsed into the same UserInfoResp type used by the ticket,
                    // SMS-code, QQ, WeChat and bind-account requests.
                    UserInfoResp userInfoResp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        callback.handleError(new NullPointerException("loginPassword userInfoResp is null."));
                    }
                } else {
                    callback.handleError(new NullPointerException("loginPassword responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     * @param mobile
     * @param type
     * @param callback
     */
    public void requestSmsCodeForBind(String mobile, String type, MobileCodeRetryCallback callback) {
        // HttpUrl.parse returns null for a string that is not a well-formed http or https URL, so
        // smsCodeUrl must be one for this chain to work. addQueryParameter percent-encodes each
        // value and appends it after any query already in the URL; for mobile "555" and type "2"
        // the query gains mobile=555&type=2 in that order.
        HttpUrl httpUrl = HttpUrl.parse(ApiConfig.Endpoints.smsCodeUrl)
                .newBuilder()
                .addQueryParameter("mobile", mobile)
                .addQueryParameter("type", type)
                .build();
        // A GET with no body; the mobile number and type travel only in the URL built above.
        Request request = new Request.Builder()
                .url(httpUrl.toString())
                .get()
                .tag("requestSmsCodeForBind")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // Parsed into MobileCodeResp, the same response type used by
                    // requestSmsCodeForReset and requestSmsCode.
                    MobileCodeResp mobileCodeResp = JsonParser.parseJson(responseBody.string(), MobileCodeResp.class);
                    if (mobileCodeResp != null) {
                        callback.handleResponse(mobileCodeResp);
                    } else {
                        callback.handleError(new NullPointerException());
                    }
                } else {
                    callback.handleError(new NullPointerException());
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 发送重置密码短信验证码
     * @param mobile
     * @param type
     * @param callback
     */
    public void requestSmsCodeForReset(String mobile, String type, MobileCodeVerifyCallback callback) {
        // Builds the same URL and parameters as requestSmsCodeForBind; the two differ only in the
        // request tag and the callback type that receives the reply.
        HttpUrl httpUrl = HttpUrl.parse(ApiConfig.Endpoints.smsCodeUrl)
                .newBuilder()
                .addQueryParameter("mobile", mobile)
                .addQueryParameter("type", type)
                .build();
        // The tag "requestSmsCodeForReset" keeps this request distinguishable from the bind
        // variant even though both hit the identical URL.
        Request request = new Request.Builder()
                .url(httpUrl.toString())
                .get()
                .tag("requestSmsCodeForReset")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    MobileCodeResp mobileCodeResp = JsonParser.parseJson(responseBody.string(), MobileCodeResp.class);
                    if (mobileCodeResp != null) {
                        callback.handleResponse(mobileCodeResp);
                    } else {
                        callback.handleError(new NullPointerException());
                    }
                } else {
                    callback.handleError(new NullPointerException());
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * QQ 登录
     * @param qqAppId
     * @param accessToken
     * @param openid
     * @param expiresTime
     * @param callback
     */
    public void loginQQ(String qqAppId, String accessToken, String openid, long expiresTime, UserInfoTask callback) {
        // QQ and WeChat login post to the same loginThirdUrl, and thirdType is the field that
        // distinguishes them: "qqNative" here, "wechatNative" in loginWeChat.
        Map<String, Object> post = new HashMap<>();
        post.put("thirdType", "qqNative");
        post.put("accessToken", accessToken);
        post.put("openid", openid);
        post.put("qqAppId", qqAppId);
        // expiresTime is sent as a decimal string, not as a number; for example 7200L is posted as
        // "7200".
        post.put("expiresTime", String.valueOf(expiresTime));
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.loginThirdUrl)
                .post(buildJsonBody(post))
                .tag("loginQQ")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // On success the reply goes to the same UserInfoTask type of callback used by
                    // password, SMS-code and WeChat login.
                    UserInfoResp userInfoResp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        // Both error branches write a warning through LogUtil before notifying the
                        // callback, so the failure is logged even if the callback ignores it.
                        LogUtil.w("PassportApi", "loginQQ userInfoResp is null.");
                        callback.handleError(new NullPointerException("loginQQ userInfoResp is null."));
                    }
                } else {
                    LogUtil.w("PassportApi", "loginQQ responseBody is null.");
                    callback.handleError(new NullPointerException("loginQQ responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 短信验证码登录
     * @param areaCode
     * @param mobile
     * @param mobileCode
     * @param callback
     */
    public void loginSmsCode(String areaCode, String mobile, String mobileCode, UserInfoTask callback) {
        // The area code is sent as its own field next to the mobile number and the SMS code the
        // user received, all in the JSON body.
        Map<String, Object> post = new HashMap<>();
        post.put("areaCode", areaCode);
        post.put("mobile", mobile);
        post.put("mobileCode", mobileCode);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.loginSmsCodeUrl)
                .post(buildJsonBody(post))
                .tag("loginSmsCode")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    UserInfoResp userInfoResp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        callback.handleError(new NullPointerException("loginSmsCode userInfoResp is null."));
                    }
                } else {
                    callback.handleError(new NullPointerException("loginSmsCode responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 登录绑定账户
     * @param username
     * @param mobileCode
     * @param unionId
     * @param callback
     */
    public void bindAccount(String username, String mobileCode, String unionId, UserInfoCallback callback) {
        // Sends username, SMS code and unionId as JSON fields to bindAccountUrl; the reply is
        // parsed as a UserInfoResp and delivered to a UserInfoCallback.
        Map<String, Object> post = new HashMap<>();
        post.put("username", username);
        post.put("mobileCode", mobileCode);
        post.put("unionId", unionId);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.bindAccountUrl)
                .post(buildJsonBody(post))
                .tag("bindAccount")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // A successful bind is reported with the same UserInfoResp type that the login
                    // requests return.
                    UserInfoResp userInfoResp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        LogUtil.w("PassportApi", "resetPassword userInfoResp is null.");
                        callback.handleError(new NullPointerException("resetPassword userInfoResp is null."));
                    }
                } else {
                    LogUtil.w("PassportApi", "resetPassword responseBody is null.");
                    callback.handleError(new NullPointerException("resetPassword responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     * @param areaCode
     * @param mobile
     * @param type
     * @param callback
     */
    public void requestSmsCode(String areaCode, String mobile, String type, MobileCodeCallback callback) {
        // Unlike the bind and reset variants, this request also sends areaCode; the query gains
        // areaCode, mobile and type in that order. The same well-formed-URL requirement on
        // smsCodeUrl applies to HttpUrl.parse here.
        HttpUrl httpUrl = HttpUrl.parse(ApiConfig.Endpoints.smsCodeUrl)
                .newBuilder()
                .addQueryParameter("areaCode", areaCode)
                .addQueryParameter("mobile", mobile)
                .addQueryParameter("type", type)
                .build();
        // The tag "requestSmsCode" separates this request from the two other SMS-code requests
        // that share smsCodeUrl.
        Request request = new Request.Builder()
                .url(httpUrl.toString())
                .get()
                .tag("requestSmsCode")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The reply is parsed into the same MobileCodeResp as the other two SMS-code
                    // requests; only the callback type differs.
                    MobileCodeResp mobileCodeResp = JsonParser.parseJson(responseBody.string(), MobileCodeResp.class);
                    if (mobileCodeResp != null) {
                        callback.handleResponse(mobileCodeResp);
                    } else {
                        callback.handleError(new NullPointerException());
                    }
                } else {
                    callback.handleError(new NullPointerException());
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * 重置密码
     * @param username
     * @param mobileCode
     * @param newPwd
     * @param callback
     */
    public void resetPassword(String username, String mobileCode, String newPwd, MobileResetPwdCallback callback) {
        // Identifies the account by username and proves ownership with the SMS code; the new
        // password is sent as newPwd, and no old password or ticket is sent, unlike
        // updatePassword.
        Map<String, Object> post = new HashMap<>();
        post.put("username", username);
        post.put("mobileCode", mobileCode);
        post.put("newPwd", newPwd);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.resetPasswordUrl)
                .post(buildJsonBody(post))
                .tag("resetPassword")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The reset reply has its own type, MobileResetPwdResp, and is not parsed as
                    // user information.
                    MobileResetPwdResp mobileResetPwdResp = JsonParser.parseJson(responseBody.string(), MobileResetPwdResp.class);
                    if (mobileResetPwdResp != null) {
                        callback.handleResponse(mobileResetPwdResp);
                    } else {
                        LogUtil.w("PassportApi", "resetPassword userInfoResp is null.");
                        callback.handleError(new NullPointerException("resetPassword userInfoResp is null."));
                    }
                } else {
                    LogUtil.w("PassportApi", "resetPassword responseBody is null.");
                    callback.handleError(new NullPointerException("resetPassword responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * Posts ticket, unionId, name, idCard and sv as one JSON object to realNameAuthUrl and
     * delivers a RealNameAuthResp to the callback. When the callback is null, the reply is not
     * read.
     */
    public void realNameAuth(String ticket, String unionId, String name, String idCard, int sv, RealNameAuthTask callback) {
        Map<String, Object> post = new HashMap<>();
        post.put("ticket", ticket);
        post.put("unionId", unionId);
        post.put("name", name);
        post.put("idCard", idCard);
        // sv goes into the map as a boxed Integer, whereas loginQQ turns its long into a string
        // before putting it in; how each is encoded is decided by buildJsonBody.
        post.put("sv", sv);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.realNameAuthUrl)
                .post(buildJsonBody(post))
                .tag("realNameAuth")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }

                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // As elsewhere, a null parse result and a missing body both end in a
                    // message-less NullPointerException.
                    RealNameAuthResp realNameAuthResp = JsonParser.parseJson(responseBody.string(), RealNameAuthResp.class);
                    if (realNameAuthResp != null) {
                        callback.handleResponse(realNameAuthResp);
                    } else {
                        callback.handleError(new NullPointerException());
                    }
                } else {
                    callback.handleError(new NullPointerException());
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

    /**
     * Sends the session ticket together with username, old password and new password; both
     * passwords travel in the JSON body to updatePasswordUrl.
     */
    public void updatePassword(String ticket, String username, String oldPwd, String newPwd, UpdatePasswordTask callback) {
        Map<String, Object> post = new HashMap<>();
        post.put("ticket", ticket);
        post.put("username", username);
        post.put("oldPwd", oldPwd);
        post.put("newPwd", newPwd);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.updatePasswordUrl)
                .post(buildJsonBody(post))
                .tag("updatePassword")
                .build();
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // On success the callback receives an UpdatePasswordResp; the two failure
                    // branches carry different messages, so a parse failure can be told apart from
                    // a missing body.
                    UpdatePasswordResp updatePasswordResp = JsonParser.parseJson(responseBody.string(), UpdatePasswordResp.class);
                    if (updatePasswordResp != null) {
                        callback.handleResponse(updatePasswordResp);
                    } else {
                        callback.handleError(new NullPointerException("修改密码异常"));
                    }
                } else {
                    callback.handleError(new NullPointerException("updatePassword responseBody is null"));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.handleError(e);
            }
        });
    }

    /**
     * Sends the code and wxAppId to the same loginThirdUrl as loginQQ, with thirdType
     * "wechatNative" instead of QQ's token, openid and expiry fields.
     */
    public void loginWeChat(String code, String wxAppId, UserInfoTask callback) {
        Map<String, Object> post = new HashMap<>();
        post.put("thirdType", "wechatNative");
        post.put("code", code);
        post.put("wxAppId", wxAppId);
        Request request = new Request.Builder()
                .url(ApiConfig.Endpoints.loginThirdUrl)
                .post(buildJsonBody(post))
                .tag("loginWeChat")
                .build();
        // The reply is handled like loginQQ's: a UserInfoResp on success, and a warning logged
        // through LogUtil before each NullPointerException.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    UserInfoResp userInfoResp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                    if (userInfoResp != null) {
                        callback.handleResponse(userInfoResp);
                    } else {
                        LogUtil.w("PassportApi", "loginWeChat userInfoResp is null.");
                        callback.handleError(new NullPointerException("loginWeChat userInfoResp is null."));
                    }
                } else {
                    LogUtil.w("PassportApi", "loginWeChat responseBody is null.");
                    callback.handleError(new NullPointerException("loginWeChat responseBody is null."));
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                // A transport failure is forwarded only when a callback was supplied.
                if (callback != null) {
                    callback.handleError(e);
                }
            }
        });
    }

}
