/*
 * Holds one listener of each kind for the whole process and forwards SDK events to it. Each setter
 * replaces the previous listener, so only the last one registered is called. Each notify method
 * does nothing when its listener is unset. notifyLogoutSuccess also hides the floating buoy first,
 * even with no listener. Logout results go to LogoutListener, while notifySdkLogout goes only to
 * the separate SDKLogoutMonitor.
 */
package com.cyvenor.gamesdk.sdk;

import android.util.Log;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;

/**
 * SDK 事件代理
 */
public final class SdkEventProxy {

    private InitializeListener initializeListener;

    private LoginListener loginListener;

    private LogoutListener logoutListener;

    private PayResultListener payResultListener;

    private SDKLogoutMonitor logoutMonitor;

    private static volatile SdkEventProxy instance;

    private SdkEventProxy() {

    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance even with
     * concurrent first calls.
     */
    public static SdkEventProxy getInstance() {
        if (instance == null) {
            synchronized (SdkEventProxy.class) {
                if (instance == null) {
                    instance = new SdkEventProxy();
                }
            }
        }
        return instance;
    }

    public void setInitializeListener(InitializeListener initializeListener) {
        this.initializeListener = initializeListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public void setLogoutMonitor(SDKLogoutMonitor logoutMonitor) {
        this.logoutMonitor = logoutMonitor;
    }

    /******************回调接口*****************/

    public void notifyInitializeSuccess() {
        if (initializeListener != null) {
            initializeListener.onInitializeSuccess();
        }
    }

    public void notifyLoginSuccess(ImgoGameUserInfo userInfo) {
        if (loginListener != null) {
            loginListener.onLoginSuccess(userInfo);
        }
    }

    public void notifyLoginCancel() {
        if (loginListener != null) {
            loginListener.onLoginCancel();
        }
    }

    /**
     * 通知登出成功
     */
    public void notifyLogoutSuccess() {
        // 关闭浮标
        ImgoBuoyManager.getInstance().hide();

        // The buoy is hidden and this line is logged even when no logout listener is registered.
        Log.d("ImgoSDKEventProxy", "exceptionInfo notifyLogoutSuccess");
        if (logoutListener != null) {
            Log.d("ImgoSDKEventProxy", "exceptionInfo mLogoutListener" + logoutListener);
            logoutListener.onLogoutSuccess();
        }
    }

    /**
     * 通知登出失败
     *
     * @param errcode 错误码
     * @param msg     失败原因
     */
    public void notifyLogoutFailure(int errcode, String msg) {
        // Unlike logout success, a failure leaves the floating buoy as it is.
        if (logoutListener != null) {
            logoutListener.onLogoutFailure(errcode, msg);
        }
    }

    public void notifyPaySuccess() {
        if (payResultListener != null) {
            payResultListener.onPaySuccess();
        }
    }

    public void notifyPayFailure(int errcode, String msg) {
        if (payResultListener != null) {
            payResultListener.onPayFailure(errcode, msg);
        }
    }

    public void notifyPayCancel() {
        if (payResultListener != null) {
            payResultListener.onPayCancel();
        }
    }

    /**
     * Reported through its own onAliPayBlock call rather than through onPayFailure.
     */
    public void notifyAliPayBlock() {
        if (payResultListener != null) {
            payResultListener.onAliPayBlock();
        }
    }

    /**
     * Goes only to the monitor set by setLogoutMonitor, not to logoutListener.
     */
    public void notifySdkLogout() {
        if (logoutMonitor != null) {
            logoutMonitor.onSDKLogout();
        }
    }
}
