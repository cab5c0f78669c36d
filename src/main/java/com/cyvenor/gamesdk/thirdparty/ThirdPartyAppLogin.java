/*
 * Base for third-party app logins: a caller sets a result callback and a host activity, calls
 * authorize, and forwards the activity's onActivityResult, while subclasses supply the
 * app-specific start, install check and display name. authorize reports ERROR_UNINSTALL itself
 * when the app is missing and otherwise delegates to _authorize. Every outcome goes through
 * onResultCallback, which fills in a localized default message when none is given. The host
 * activity is held weakly, and destroy clears it together with the callback so later results are
 * dropped.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 泛化第三方认证(Facebook、Twitter、微信、QQ)
 */
public abstract class ThirdPartyAppLogin {

    /**
     * Fixed at construction to one of the App constants and exposed through getApp.
     */
    private final int mApp;

    public ThirdPartyAppLogin(@App.Scope int app) {
        mApp = app;
    }

    /**
     * 认证的入口
     *
     * @return 认证过程是否启动
     */
    public final boolean authorize() {
        // Checking installation first means _authorize only runs when the subclass reports its app
        // as usable; otherwise authorize returns false and the callback gets ERROR_UNINSTALL.
        if (!isAppInstalled()) {
            onResultCallback(ErrorCode.ERROR_UNINSTALL, null, null);
            return false;
        }

        return _authorize();
    }

    /**
     * @see #authorize()
     */
    protected abstract boolean _authorize();

    /**
     * 销毁运行时数据
     */
    public void destroy() {
        if (mHostActRef != null) {
            mHostActRef.clear();
            mHostActRef = null;
        }
        // Without the callback, any result reported after destroy, such as a late SDK response, is
        // dropped by onResultCallback.
        mOnResultCallback = null;
    }

    /**
     * 应用的类型
     * 
     * @return {@link App} 中的值
     */
    public final int getApp() {
        return mApp;
    }

    /**
     * 获得该应用的功能名字
     * 
     * @return 应用名字
     */
    protected abstract String getAppName();

    /**
     * Maps a result code to a default message from string resources; any other code yields null.
     */
    protected final String getErrorMessage(@ErrorCode.Scope int errorCode) {
        final Context context = ImgoGameApplicationWrapper.getAppContext();

        String msg = null;
        switch (errorCode) {
            case ErrorCode.SUCCESS:
                msg = context.getString(ResourceIds.getStringId("imgo_game_sdk_toast_success"));
                break;
            case ErrorCode.FAILURE:
                msg = context.getString(ResourceIds.getStringId("imgo_game_sdk_toast_failure"));
                break;
            case ErrorCode.CANCEL:
                msg = context.getString(ResourceIds.getStringId("imgo_game_sdk_toast_cancel"));
                break;
            case ErrorCode.ERROR_UNINSTALL:
                // The uninstall text is chosen by comparing getAppName with the QQ and WeChat
                // login-mode strings, so a subclass whose name matches neither gets null here.
                String action = getAppName();
                if (TextUtils.equals(action, context.getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_qq")))) {
                    msg = "未安装手机QQ,请先安装手机QQ";
                } else if (TextUtils.equals(action, context.getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_wechat")))) {
                    msg = "未安装微信,请先安装微信";
                }
                break;
        }

        return msg;
    }

    /**
     * @param errCode
     *            {@link ErrorCode.Scope}中的枚举值
     * @param errMsg
     *            可能为空
     * @param out
     *            {@link AuthorizeToken#isValid()}会被调用. 该参数只有在错误码等于
     *            {@link ErrorCode#SUCCESS}时才可能会为非空.
     */
    public interface OnResultCallback {
        public void onResult(@ErrorCode.Scope int errCode, String errMsg, AuthorizeToken out);
    }

    public final void setOnResultCallback(OnResultCallback onResultCallback) {
        mOnResultCallback = onResultCallback;
    }

    /**
     * Any previous reference is cleared first; passing null leaves no host activity, so
     * getHostActivity returns null afterwards.
     */
    public final void setHostActivity(Activity activity) {
        if (mHostActRef != null) {
            mHostActRef.clear();
            mHostActRef = null;
        }

        if (activity == null) {
            return;
        }

        mHostActRef = new WeakReference<Activity>(activity);
    }

    /**
     * 取得宿主Activity
     * <p>
     * 该方法只有在调用了{@link #setHostActivity(Activity)}之后才有可能返回非空
     * 
     * @return 宿主Activity
     */
    public final Activity getHostActivity() {
        return mHostActRef == null ? null : mHostActRef.get();
    }

    /**
     * 判断该应用是否安装
     * 
     * @return 已安装时返回true
     */
    public abstract boolean isAppInstalled();

    /**
     * 参考{@link Activity#onActivityResult(int, int, Intent)}
     * <p>
     * 只有在acitivty需要进行认证过程才调用该方法
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
    }

    /**
     * {@link ThirdPartyAppLogin}的应用类型
     */
    public static final class App {

        /**
         * 未知类型
         */
        public static final int UNKNOWN = 0;
        
        /**
         * 微信
         */
        public static final int WECHAT = 1;
        
        /**
         * 腾讯QQ
         */
        public static final int QQ = 2;
        
        /**
         * 新浪微博
         */
        public static final int WEIBO = 3;
        
        /**
         * FACEBOOK
         */
        public static final int FACEBOOK = 4;
        
        /**
         * 推特
         */
        public static final int TWITTER = 5;

        /**
         * SOURCE retention keeps this marker out of compiled classes; it only documents that an
         * int should be one of the App constants.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }

    }

    /**
     * 错误码
     */
    public static final class ErrorCode {
        
        /**
         * 认证成功
         */
        public static final int SUCCESS = 1;
        
        /**
         * 认证失败
         */
        public static final int FAILURE = 2;
        
        /**
         * 认证被取消
         */
        public static final int CANCEL = 3;
        
        /**
         * 应用未安装
         */
        public static final int ERROR_UNINSTALL = 4;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }

        /**
         * Gives a readable name for logs; any value outside the four codes, for example 0 or 5,
         * maps to "UNKNOWN".
         */
        public final static String toString(@Scope int errorCode) {
            switch (errorCode) {
                case SUCCESS:
                    return "SUCCESS";
                case FAILURE:
                    return "FAILURE";
                case CANCEL:
                    return "CANCEL";
                case ERROR_UNINSTALL:
                    return "ERROR_UNINSTALL";
                default:
                    return "UNKNOWN";
            }
        }

    }

    //=======================================内部实现=========================================================

    private WeakReference<Activity> mHostActRef;

    private OnResultCallback mOnResultCallback;

    /**
     * The callback is read once into a local so a destroy running in between cannot null it after
     * the check; with no callback set, the result is silently dropped. An empty errMsg is replaced
     * by getErrorMessage, so for example FAILURE with a null errMsg reaches the callback with the
     * imgo_game_sdk_toast_failure text.
     */
    protected final void onResultCallback(@ErrorCode.Scope int reslutCode, String errMsg, AuthorizeToken out) {
        OnResultCallback cb = mOnResultCallback;
        if (cb == null) {
            return;
        }

        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getErrorMessage(reslutCode);
        }

        cb.onResult(reslutCode, errMsg, out);
    }

}
