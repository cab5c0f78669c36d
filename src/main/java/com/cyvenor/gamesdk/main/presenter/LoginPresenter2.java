/*
 * Runs the login screen: password, SMS-code, QQ and WeChat logins, the SMS-code request, and
 * logout handling. Results reach onHandleMessage as messages: 1 for a login result, 2 for a
 * third-party authorization result, 3 for an SMS-code result and 4 for a logout result. Each
 * public login method validates its params, raises its own pending flag and passes PassportApi a
 * callback. Login calls attach a Bundle naming the analysis login method and account, and that
 * Bundle comes back with the result. handleLoginResult may divert a successful login to
 * certification; otherwise onLoginSucceeded stores the user and starts the session services.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.PlayTimeReporter;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoResetPwdActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCertificationActivity;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.model.SessionHolder;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.callback.MobileCodeCallback;
import com.cyvenor.gamesdk.main.callback.ThirdPartyLoginCallback;
import com.cyvenor.gamesdk.main.callback.UserInfoTask;
import com.cyvenor.gamesdk.main.params.AccountLoginParams;
import com.cyvenor.gamesdk.main.params.PayCheckParams;
import com.cyvenor.gamesdk.main.params.RoleCheckParams;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.sdk.ThirdPartyAppConfig;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;
import com.cyvenor.gamesdk.thirdparty.AuthorizeToken;
import com.cyvenor.gamesdk.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.gamesdk.util.StringUtils;

public class LoginPresenter2 extends ProviderPresenter<SessionHolder, LoginContract.LoginView> {

    /**
     * One flag per kind of pending work; refreshLoading shows loading while any of the five is
     * true, and resetLoading clears them all.
     */
    private boolean accountLoginPending;
    private boolean verifyCodePending;
    private boolean mobileLoginPending;
    private boolean pendingRequest;

    private boolean thirdPartyLoginInProgress;
    /**
     * The third-party login currently authorizing. loginWithThirdParty destroys any previous one
     * before replacing it, and onActivityResult forwards results to it.
     */
    private ThirdPartyAppLogin thirdPartyLogin;

    public LoginPresenter2(SessionHolder model, LoginContract.LoginView view) {
        super(model, view);
    }


    /**
     * Passes the user info to the certification screen and finishes the host activity, so the
     * login screen is not left underneath.
     */
    private void openCertification(Activity activity, ImgoGameUserInfo userInfo, Bundle bundle) {
        Intent intent = new Intent(activity, ImgoCertificationActivity.class);
        intent.putExtra("user_info", userInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns before doing anything when the view is gone, so in that case no user is cached and
     * no session service starts. Otherwise the order is: cache the user, configure anti-addiction
     * with this user's settings and then start it, report online, mark the login as cached, notify
     * SDK listeners, and finally tell the view.
     */
    private void onLoginSucceeded(ImgoGameUserInfo userInfo, Bundle bundle) {
        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }
        UserInfoCache.getInstance().saveUserInfo(userInfo);

        AntiAddictionManager.getInstance().init(userInfo.getAntiAddiction());
        AntiAddictionManager.getInstance().start();
        PlayTimeReporter.reportOnline();
        LoginStatusHolder.setLoginByCache(true);
        SdkEventProxy.getInstance().notifyLoginSuccess(userInfo);
        view.onLoginSuccess();
    }

    /**
     * Loading is cleared first. On success with a token, the in-progress flag is raised again to
     * keep loading visible while PassportApi.loginQQ runs, tagged as analysis method 6 with an
     * empty account. Success without a token and any failure both end in an error, and the message
     * is read only when result is non-null.
     */
    private void handleThirdPartyResult(ThirdPartyLoginCallback.ThirdPartyLoginResult result) {
        resetLoading();
        if (result != null && ThirdPartyAppLogin.ErrorCode.SUCCESS == result.getErrorCode()) {
            AuthorizeToken authorizeToken = result.getAuthorizeToken();
            if (authorizeToken != null) {
                thirdPartyLoginInProgress = true;
                refreshLoading();

                Bundle bundle = new Bundle();
                bundle.putInt("AnalysisLoginMethod", 6);
                bundle.putString("AnalysisLoginAccount", "");

                PassportApi.getInstance().loginQQ(ThirdPartyAppConfig.getQqAppId(), authorizeToken.access_token, authorizeToken.openid, authorizeToken.expires_time, new UserInfoTask(this, bundle));
                return;
            }

            showException(new ImgoExceptionInfo(-99991, result.getErrorMessage()));
            return;
        }

        showException(new ImgoExceptionInfo(-99991, result == null ? null : result.getErrorMessage()));
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * Success only tells the view that the code was sent. The finally block clears loading and
     * recycles the result on every path, including the early returns.
     */
    private void handleVerifyCodeResult(RequestCallback.Result<MobileCodeResp> result) {
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        try {
            if (exceptionInfo != null) {
                showException(exceptionInfo);
                return;
            }

            LoginContract.LoginView view = getView();
            if (view == null) {
                return;
            }
            view.onRequestVerifyMsgSuccess();
        } finally {
            resetLoading();
            result.recycle();
        }
    }

    /**
     * When the bundle is absent, analysis uses method -1 and an empty account.
     */
    private void handleLoginResult(RequestCallback.Result<UserInfoResp> result, Bundle bundle) {
        resetLoading();
        try {
            int method=-1;
            String loginAccount = "";
            if (bundle != null) {
                method = bundle.getInt("AnalysisLoginMethod", -1);
                loginAccount = bundle.getString("AnalysisLoginAccount", "");
            }
            ImgoExceptionInfo exceptionInfo = checkResult(result, false);
            if (exceptionInfo != null) {
                // The failure is sent to analysis after clearing the OCV value. The text is the
                // error code and message joined by "|", for example code 500 gives "500|" followed
                // by the message as returned by StringUtils.filterString with its fallback text.
                String msg = exceptionInfo.getCode() + "|" + StringUtils.filterString(exceptionInfo.getMessage(),"未知错误");
                ImgoAnalysisManager.getInstance().setOCV("");
                ImgoAnalysisManager.getInstance().login(method,"","",loginAccount,false,msg);
                showException(exceptionInfo);
                return;
            }

            LoginContract.LoginView view = getView();
            if (view == null) {
                return;
            }
            ImgoGameUserInfo userInfo = result.getEntity().data;
            if(userInfo ==null){
                showException(new ImgoExceptionInfo(-99991));
                return;
            }

            if (userInfo != null) {
                // 保存上次登录账号
                LoginAccountCache.getInstance().saveLoginAccount(userInfo.getAccount());
            }

            //登录成功
            try {
                // Analysis errors are caught and printed, so they cannot stop the login from
                // completing.
                ImgoAnalysisManager.getInstance().setOCV(userInfo.getOcv());
                ImgoAnalysisManager.getInstance().login(method,userInfo.getUuid(),userInfo.getUnionId(),loginAccount,true,null);
            }catch (Exception e){

                e.printStackTrace();
            }

            //登录成功后判断是否需要实名认证
            Activity hostActivity = view.getHostActivity();
            // Certification is forced only when there is a live host activity. With enableRealName
            // 1 and realStatus 2, the user goes to certification and onLoginSucceeded is not
            // called here. Without a usable host, the login completes directly.
            if (hostActivity != null && !hostActivity.isFinishing()) {
                if (userInfo.getEnableRealName() == 1 &&
                        userInfo.getRealStatus() == 2) {
                    openCertification(hostActivity, userInfo, bundle);
                    return;
                }

                onLoginSucceeded(userInfo, bundle);
            }else {
                onLoginSucceeded(userInfo, bundle);
            }
        } finally {
            // The result is recycled on every path, so it must not be read after this method
            // returns.
            result.recycle();
        }

    }

    /**
     * A failed logout only notifies listeners of the failure and leaves the session untouched. On
     * success the session is torn down in this order: analysis logout with the bundle's uuid and
     * union id (empty when absent), offline report, anti-addiction release, cache clear,
     * login-by-cache reset, listener notification, and then the floating buoy is destroyed.
     */
    private void handleLogoutResult(RequestCallback.Result<LogoutResp> result, Bundle bundle) {
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);

        Log.d("ImgoLoginPresenter","handleLogout "+result);
        Log.d("ImgoLoginPresenter","exceptionInfo "+exceptionInfo);

        try {
            if (exceptionInfo != null) {
                SdkEventProxy.getInstance().notifyLogoutFailure(exceptionInfo.getCode(), exceptionInfo.getMessage());
                return;
            }


            String uuid = "";
            String unionId = "";
            if (bundle != null) {
                uuid = bundle.getString("AnalysisLogoutUUID", "");
                unionId = bundle.getString("AnalysisLogoutUnionId", "");
            }

            ImgoAnalysisManager.getInstance().logout(uuid, unionId);

            PlayTimeReporter.reportOffline();
            AntiAddictionManager.getInstance().release();

            UserInfoCache.getInstance().clearUserInfo();
            LoginStatusHolder.setLoginByCache(false);
            Log.d("ImgoLoginPresenter","exceptionInfo notifyLogoutSuccess");

            SdkEventProxy.getInstance().notifyLogoutSuccess();

            //通知悬浮窗销毁
            ImgoBuoyManager.getInstance().onDestroy();

        } finally {
            if (result != null) {
                result.recycle();
            }
        }

    }


    private void resetLoading() {
        accountLoginPending = false;
        verifyCodePending = false;
        mobileLoginPending = false;
        pendingRequest = false;
        thirdPartyLoginInProgress = false;
        refreshLoading();
    }

    private void refreshLoading() {
        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }

        view.toggleLoadingViewVisibility(accountLoginPending || verifyCodePending || mobileLoginPending || pendingRequest||thirdPartyLoginInProgress);
    }

    private void hideKeyboard() {
        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }

        view.hideSoftInput();
    }

    public void openUserAgreement(){
        LoginContract.LoginView view = getView();
        if(view==null){
            return;
        }
        Activity activity=view.getHostActivity();
        if(activity==null || activity.isFinishing()){
            return;
        }
        ImgoWebActivity.openWeb(activity, "https://sdk-portal.example/agreement.html");
    }

    /**
     * Shows account login prefilled from the "key_user_name" extra; the account stays null when
     * there is no intent or no such extra.
     */
    public void restoreAccountLogin(Intent intent) {
        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }

        String account = null;
        if (intent != null) {
            account = intent.getStringExtra("key_user_name");
        }

        view.showAccountLogin(account);
    }

    /**
     * Invalid params clear every pending flag before the error is shown, so an earlier request's
     * flag cannot keep the indicator up.
     */
    public void loginWithAccount(AccountLoginParams params) {
        if (!params.isValid()) {
            resetLoading();
            showException(new ImgoExceptionInfo(-99992));
            return;
        }

        accountLoginPending = true;
        refreshLoading();
        hideKeyboard();

        Bundle bundle = new Bundle();
        // Analysis method 2 marks a password login; SMS-code login uses 1, WeChat 5 and QQ 6.
        bundle.putInt("AnalysisLoginMethod", 2);
        bundle.putString("AnalysisLoginAccount", params.account);

        PassportApi.getInstance().loginPassword(params.account, params.password, new UserInfoTask(this, bundle));
    }

    public void requestSmsCode(PayCheckParams params) {
        if (!params.isValid()) {
            resetLoading();
            showException(new ImgoExceptionInfo(-99992));
            return;
        }

        verifyCodePending = true;
        refreshLoading();

        PassportApi.getInstance().requestSmsCode(params.areaCode, params.mobile, params.type, new MobileCodeCallback(this));
    }

    public void loginWithPhone(RoleCheckParams params) {
        if (!params.isValid()) {
            resetLoading();
            showException(new ImgoExceptionInfo(-99992));
            return;
        }

        mobileLoginPending = true;
        refreshLoading();
        hideKeyboard();

        Bundle bundle = new Bundle();
        bundle.putInt("AnalysisLoginMethod", 1);
        bundle.putString("AnalysisLoginAccount", params.mobile);

        PassportApi.getInstance().loginSmsCode(params.areaCode, params.mobile, params.verifyCode, new UserInfoTask(this, bundle));
    }

    /**
     * The previous login object is destroyed even when the argument is null, so passing null only
     * cancels. authorize() reports whether a flow started; if it returns false, the new object is
     * not kept and loading is not shown.
     */
    public void loginWithThirdParty(ThirdPartyAppLogin thirdPartyLogin) {
        if (this.thirdPartyLogin != null) {
            this.thirdPartyLogin.destroy();
            this.thirdPartyLogin = null;
        }

        if (thirdPartyLogin == null) {
            return;
        }

        thirdPartyLogin.setOnResultCallback(new ThirdPartyLoginCallback(this));
        thirdPartyLoginInProgress = thirdPartyLogin.authorize();
        if (!thirdPartyLoginInProgress) {
            return;
        }

        // Empties the token slot so onResume cannot pick up a stale WeChat code from an earlier
        // attempt.
        SessionHolder.setToken(null);
        this.thirdPartyLogin = thirdPartyLogin;
        refreshLoading();
    }

    public void openResetPassword() {
        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }

        Activity hostActivity = view.getHostActivity();
        if (hostActivity != null && !hostActivity.isFinishing()) {
            Intent intent = new Intent(hostActivity, ImgoResetPwdActivity.class);
            hostActivity.startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only while an authorization is in progress. Android delivers
        // onActivityResult before onResume, and onResume resets this flag.
        if (thirdPartyLoginInProgress) {
            if (thirdPartyLogin != null) {
                thirdPartyLogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A recreated screen keeps its restored state; only a fresh start defaults to SMS-code
        // login.
        if (savedInstanceState != null) {
            return;
        }

        LoginContract.LoginView view = getView();
        if (view == null) {
            return;
        }

        view.showSmsCodeLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PassportApi.getInstance().cancelAll();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        int what = msg.what;
        if (1 == what) {
            // peekData returns the message's Bundle or null, and handleLoginResult accepts either.
            handleLoginResult((RequestCallback.Result<UserInfoResp>) msg.obj,msg.peekData());
        } else if (2 == what) {
            handleThirdPartyResult((ThirdPartyLoginCallback.ThirdPartyLoginResult) msg.obj);
        } else if (3 == what) {
            handleVerifyCodeResult((RequestCallback.Result<MobileCodeResp>) msg.obj);
        } else if (4 == what) {
            Log.d("ImgoLoginPresenter","MSG_HANDLE_USER_LOGOUT ");
            handleLogoutResult((RequestCallback.Result<LogoutResp>) msg.obj, msg.peekData());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the third-party app ends the visible wait: resetLoading also clears
        // thirdPartyLoginInProgress. For WeChat, a non-empty code in SessionHolder's token is
        // cleared before use so it is consumed once. The flag is then raised again and the code is
        // exchanged through loginWeChat as analysis method 5. If there is no code, nothing further
        // happens.
        if (thirdPartyLoginInProgress) {
            if (thirdPartyLogin != null) {
                resetLoading();
                if (ThirdPartyAppLogin.App.WECHAT == thirdPartyLogin.getApp()) {
                    String code = SessionHolder.getToken();
                    if (!TextUtils.isEmpty(code)) {
                        //验证通过，请求API
                        SessionHolder.setToken(null);

                        thirdPartyLoginInProgress = true;
                        refreshLoading();

                        String appId = ThirdPartyAppConfig.getWxAppKey();

                        Bundle bundle = new Bundle();
                        bundle.putInt("AnalysisLoginMethod", 5);
                        bundle.putString("AnalysisLoginAccount", "");

                        PassportApi.getInstance().loginWeChat(code, appId, new UserInfoTask(this, bundle));
                    }
                }
            }
        }
    }

}
