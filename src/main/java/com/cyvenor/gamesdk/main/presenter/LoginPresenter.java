/*
 * Handles automatic login with a stored ticket. login validates the parameters, attaches an
 * analytics bundle and calls PassportApi, and onHandleMessage passes message 1's result and its
 * data bundle to onLoginResult. That method reports the outcome to analytics. It then either sends
 * the user to real-name certification, or caches the user, starts anti-addiction tracking and
 * tells the SDK and view that login succeeded. Invalid parameters clear the cached user and open
 * the login screen instead.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.PlayTimeReporter;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCertificationActivity;
import com.cyvenor.gamesdk.main.contract.AutoLoginContract;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.callback.UserInfoBundleCallback;
import com.cyvenor.gamesdk.main.params.LoginParams;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.StringUtils;

/**
 * Function:登录信息处理器
 */
public class LoginPresenter extends ProviderPresenter<BaseModel, AutoLoginContract.AutoLoginView> {

    public LoginPresenter(BaseModel model, AutoLoginContract.AutoLoginView view) {
        super(model, view);
    }

    /**
     * 跳转到实名认证界面.
     *
     * @param hostActivity 调用者
     * @param userInfo     用户
     */
    private void openCertification(Activity hostActivity, ImgoGameUserInfo userInfo) {
        // Passes the user to the certification screen under user_info and then finishes the host
        // activity.
        Intent intent = new Intent(hostActivity, ImgoCertificationActivity.class);
        intent.putExtra("user_info", userInfo);
        hostActivity.startActivity(intent);
        hostActivity.finish();
    }

    private void handleException(ImgoExceptionInfo error) {
        AutoLoginContract.AutoLoginView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(error);
    }

    /**
     * data may be null, in which case analytics gets method -1 and an empty phone. The finally
     * block recycles result on every path, including the early returns, so nothing may read it
     * after this method.
     */
    private void onLoginResult(RequestCallback.Result<UserInfoResp> result, Bundle data) {
        try {
            String phone = "";
            int loginMethod = -1;
            if (data != null) {
                loginMethod = data.getInt("AnalysisLoginMethod", -1);
                phone = data.getString("AnalysisLoginAccount", "");
            }
            ImgoExceptionInfo error = checkResult(result, false);
            if (error != null) {
                /* 上报请求失败情况 */
                String reason = error.getCode() + "|" +
                        StringUtils.filterString(error.getMessage(), "未知错误");
                ImgoAnalysisManager.getInstance().setOCV("");
                ImgoAnalysisManager.getInstance().login(loginMethod, "", "", phone, false, reason);
                handleException(error);
            } else {
                //  解析登录信息
                ImgoGameUserInfo userInfo = result.getEntity().data;
                if (userInfo == null) {
                    handleException(new ImgoExceptionInfo(-99991));
                    return;
                }
                // If the view or host is gone or finishing, nothing is cached, reported or opened.
                AutoLoginContract.AutoLoginView view = getView();
                if (view == null || view.hostActivity() == null
                        || view.hostActivity().isFinishing()) {
                    return;
                }

                if (userInfo != null) {
                    // The account is saved before the certification branch, so it is kept on
                    // either path.
                    LoginAccountCache.getInstance().saveLoginAccount(userInfo.getAccount());
                }

                ImgoAnalysisManager.getInstance().setOCV(userInfo.getOcv());
                ImgoAnalysisManager.getInstance().login(loginMethod, userInfo.getUuid(), userInfo.getUnionId(),
                        phone, true, null);

                // enableRealName 1 together with realStatus 2 sends the user to certification; the
                // user info is then not cached and no login success is signalled.
                if (userInfo.getEnableRealName() == 1 && userInfo.getRealStatus() == 2) {
                    openCertification(view.hostActivity(), userInfo);
                } else {
                    // The success path runs in this order: cache the user, mark the login as by
                    // cache, init and start anti-addiction with the user's settings, report
                    // online, notify SDK listeners, then tell the view.
                    UserInfoCache.getInstance().saveUserInfo(userInfo);
                    LoginStatusHolder.setLoginByCache(true);
                    AntiAddictionManager.getInstance().init(userInfo.getAntiAddiction());
                    AntiAddictionManager.getInstance().start();
                    PlayTimeReporter.reportOnline();
                    SdkEventProxy.getInstance().notifyLoginSuccess(userInfo);
                    view.onAutoLoginSuccess();
                }
            }
        } finally {
            result.recycle();
        }

    }

    /**
     * 取消自动登录请求
     */
    public void cancelAutoLogin() {
        // Cancels only requests tagged loginAuto.
        PassportApi.getInstance().cancelRequests("loginAuto");
    }

    /**
     * 使用登录身份信息登录
     *
     * @param params 自动登录参数
     */
    public void login(LoginParams params) {
        if (params.isValid()) {
            /* 上报属性参数 */
            Bundle bundle = new Bundle();
            // Login method 3 and the account travel with the request and are read back in
            // onLoginResult for analytics.
            bundle.putInt("AnalysisLoginMethod", 3);
            bundle.putString("AnalysisLoginAccount", params.loginAccount);
            PassportApi.getInstance().loginAuto(params.ticket, new UserInfoBundleCallback(this, bundle));
        } else {
            /* 必要数据缺失时，强制登出 */
            logout();
        }
    }

    /**
     * Clears cached user info and then opens the login screen; the host activity is not finished
     * here.
     */
    public void logout() {
        UserInfoCache.getInstance().clearUserInfo();
        openLoginActivity();
    }

    public void openLoginActivity() {
        AutoLoginContract.AutoLoginView view = getView();
        if (view == null) {
            return;
        }
        Activity hostActivity = view.hostActivity();
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        hostActivity.startActivity(new Intent(hostActivity, ImgoLoginActivity.class));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Only message 1 is handled; any other code is ignored.
        if (msg.what == 1) {
            onLoginResult((RequestCallback.Result<UserInfoResp>) msg.obj, msg.peekData());
        }
    }

}
