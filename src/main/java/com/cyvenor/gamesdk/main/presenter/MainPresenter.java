/*
 * Drives account logout and relays coin results to a UserCoinView. logout checks the ticket,
 * raises the logout loading flag, packs the uuid and unionId into a Bundle, and starts the
 * PassportApi call with a LogoutTask built from this presenter and that Bundle. onHandleMessage
 * routes incoming results to handleLogoutResult or handleCoinResult. After an accepted logout, the
 * analytics, play-time, anti-addiction, cached user and login-by-cache state are cleared before
 * the view and SDK listeners are told. refreshLoading combines the two loading flags into one
 * loading indicator.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.antiaddiction.PlayTimeReporter;
import com.cyvenor.gamesdk.main.contract.UserCoinView;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.callback.LogoutTask;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;

public class MainPresenter extends BasePresenter<UserCoinView> {
    /**
     * Raised by logout and cleared by resetLoading; the loading view stays up while this flag or
     * coinLoading is true.
     */
    private boolean logoutLoading = false;
    private boolean coinLoading = false;

    public MainPresenter(UserCoinView view) {
        super(view);
    }

    /**
     * Clears both flags together, then pushes the new state to the view.
     */
    private void resetLoading() {
        logoutLoading = coinLoading = false;
        refreshLoading();
    }

    /**
     * When getView returns null, the error is dropped.
     */
    private void showException(ImgoExceptionInfo exceptionInfo) {
        UserCoinView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(exceptionInfo);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // what 1 carries a logout Result plus the Bundle built in logout, and what 2 carries a
        // coin Result. The casts assume the sender put the matching Result type in obj. Other
        // values are ignored.
        switch (msg.what) {
            default:
                break;
            case 1:
                handleLogoutResult((RequestCallback.Result<LogoutResp>) msg.obj, msg.peekData());
                break;
            case 2:
                handleCoinResult((RequestCallback.Result<UserCoinLiteResp>) msg.obj);
                break;
        }
    }

    /**
     * A non-null value from checkResult means the result is not usable, and it goes to the view as
     * an error; no loading flag is touched here.
     */
    private void handleCoinResult(RequestCallback.Result<UserCoinLiteResp> result) {
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            showException(exceptionInfo);
            return;
        }

        UserCoinView view = getView();
        if (view == null) {
            return;
        }
        // An accepted response without data is reported with code -99991, the same code logout
        // uses for an empty ticket.
        if (result.getEntity().data == null) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onRequestUserCoinSuccess(result.getEntity().data);
    }

    private void handleLogoutResult(RequestCallback.Result<LogoutResp> result, Bundle bundle) {
        // Cleared first, so the indicator hides on failure as well as on success.
        resetLoading();
        try {
            ImgoExceptionInfo exceptionInfo = checkResult(result, false);
            if (exceptionInfo != null) {
                showException(exceptionInfo);
                return;
            }

            // Both stay empty when the Bundle is null, and getString's default gives an empty
            // string when a key is absent.
            String uuid = "", unionId = "";
            if (null != bundle) {
                uuid = bundle.getString("AnalysisLogoutUUID", "");
                unionId = bundle.getString("AnalysisLogoutUnionId", "");
            }
            // Teardown runs only after the server accepted the logout. If the view is gone, only
            // the view callback is skipped.
            ImgoAnalysisManager.getInstance().logout(uuid, unionId);
            PlayTimeReporter.reportOffline();
            AntiAddictionManager.getInstance().release();
            UserInfoCache.getInstance().clearUserInfo();
            LoginStatusHolder.setLoginByCache(false);
            UserCoinView view = getView();
            if (view != null) {
                view.onSDKLogoutSuccess();
            }

            // Listeners are told last, after all local state has been cleared.
            SdkEventProxy.getInstance().notifySdkLogout();
        } finally {
            // Runs on every path, including the early return after an error.
            result.recycle();
        }
    }

    private void refreshLoading() {
        UserCoinView view = getView();
        if (view == null) {
            return;
        }
        view.toggleLoadingViewVisibility(logoutLoading || coinLoading);
    }

    /**
     * A null or empty ticket fails at once with -99991, before any loading flag is set.
     */
    public void logout(final String uuid, final String unionId, String ticket) {
        if (TextUtils.isEmpty(ticket)) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        logoutLoading = true;
        refreshLoading();

        // The keys match those read in handleLogoutResult, so the ids given here reach the
        // analytics logout.
        Bundle bundle = new Bundle();
        bundle.putString("AnalysisLogoutUUID", uuid);
        bundle.putString("AnalysisLogoutUnionId", unionId);

        PassportApi.getInstance().logout(ticket, new LogoutTask(this, bundle));
    }
}
