/*
 * Central SDK entry point that games reach through one instance, created on first call to
 * getInstance. The Application hooks run in every process of the app: the main process installs a
 * crash handler and clears the login cache, and the ":pay" process gets its own WebView data
 * directory. initialize moves a three-state counter (-1, 0, 1) with compare-and-set so that only
 * one init runs, and login refuses to start until that counter reaches 1. pay and logout depend on
 * the user cache showing a login. Listeners are stored on SdkEventProxy for later notification.
 * The Activity lifecycle callbacks drive the buoy, notice, anti-addiction and analytics managers,
 * and onCreate is guarded so it runs once until onDestroy resets the guard.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.cyvenor.android.InitTask;
import com.cyvenor.android.common.CommonBootstrap;
import com.cyvenor.gamesdk.antiaddiction.AntiAddictionManager;
import com.cyvenor.gamesdk.entity.ExtraDataInfo;
import com.cyvenor.gamesdk.entity.IExtraDataInfo;
import com.cyvenor.gamesdk.entity.IInitializeInfo;
import com.cyvenor.gamesdk.entity.IPaymentInfo;
import com.cyvenor.gamesdk.entity.ImgoInitializeInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.cache.GameVersionCache;
import com.cyvenor.gamesdk.main.cache.LoginFlagCache;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.ImgoFullscreenWebActivity;
import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoAutoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.model.SessionHolder;
import com.cyvenor.gamesdk.main.callback.LogoutCallback;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.api.ReportClient;
import com.cyvenor.gamesdk.net.interceptor.PublicParamsInterceptor;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.version.SdkVersion;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 游戏SDK实现
 */
public final class ImgoGameSDK implements IGameSDK {

    private static final String TAG = ImgoGameSDK.class.getSimpleName();

    /**
     * Main-looper Handler created with the singleton and handed to InitTask in initialize.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()); //UI线程Handler
    /**
     * Transitions: initialize moves -1 to 0, an invalid argument moves 0 back to -1, and InitTask
     * completion moves 0 to 1. Nothing shown ever moves it from 1 back to -1.
     */
    private volatile AtomicInteger mInitState = new AtomicInteger(-1); //SDK初始化状态：-1未初始化|0初始化中|1初始化完成
    /**
     * Set by the first onCreate and cleared again at the end of onDestroy.
     */
    private volatile AtomicBoolean mCreated = new AtomicBoolean(false); //生命周期onCreate()是否已经执行过

    /**
     * Whether startup data has been reported
     */
    public static boolean sReported;

    /**
     * {@link AtomicBoolean} whether a cached login was found when startup was reported.
     */
    private static volatile AtomicBoolean sLoginCached = new AtomicBoolean(false);

    private ImgoGameSDK() {
    }

    /**
     * Runs once per process, because sReported is set at the end and is static. A pending-report
     * flag in LoginFlagCache picks an online or an offline report, and the flag is consumed so it
     * is not counted twice. sLoginCached records which branch ran, and initialize later passes it
     * to analytics launch.
     */
    private static void reportStartup() {
        if (!sReported) {
            // 上报启动数据
            if (LoginFlagCache.getInstance().isPendingReport()) {
                sLoginCached.set(true);
                LoginFlagCache.getInstance().setPendingReport(false);
                ReportClient.getInstance().reportOnline();
            } else {
                sLoginCached.set(false);
                ReportClient.getInstance().reportOffline();
            }
            // Flushed after either branch, so the single startup report is sent right away.
            ReportClient.getInstance().flushReports();
            sReported = true;
        }
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Deprecated
    public static void onApplicationTrimMemory(Application application) {
    }

    public static void onApplicationTrimMemory(Application application, int level) {
    }

    public static void onApplicationLowMemory(Application application) {
    }

    @SuppressWarnings("unused")
    public static void onApplicationAttachBaseContext(Application application, Context base) {
    }

    /**
     * Called in every process of the app. The current process name is compared with the main
     * process name from ApplicationInfo to decide what else to set up.
     */
    public static void onApplicationCreate(Application application) {
        ImgoGameApplicationWrapper.attach(application);
        // The base URL is applied in every process, before the branch on process name.
        ApiConfig.setBaseUrl(ApiConfig.readBaseUrl());
        String proc = AppBaseInfoUtil.getCurProcessName(application);
        String main = application.getApplicationInfo().processName;
        Log.d(TAG, "onApplicationCreate : "+ proc + "; " + "MAIN : " + main);
        // Example: with main "com.example.game", the pay process is "com.example.game:pay" and
        // takes the second branch, while any other suffix gets no extra setup.
        if (TextUtils.equals(proc, main)) {
            ImgoGameApplicationWrapper.installCrashHandler();
            // 游戏启动时清除登录状态缓存
            LoginStatusHolder.clearLoginCache();
        } else if (TextUtils.equals(proc, main + ":pay")) {
            // From Android P on, a WebView used in more than one process needs a distinct data
            // directory per process. The suffix must be set before that process first uses a
            // WebView, which is why it happens at Application creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //支付进程也要有单独 webview 数据目录
                WebView.setDataDirectorySuffix(proc);
            }
        }
    }

    @SuppressWarnings("unused")
    public static void onApplicationTerminate(Application application) {
    }

    /**
     * 获取SDK接口实例，线程安全
     *
     * @return {@link IGameSDK}
     */
    public static IGameSDK getInstance() {
        // The holder class is initialized on first access, and JVM class initialization makes that
        // creation happen once, even across threads.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注册SDK接口实例
     *
     * @return {@link IGameSDK}
     * @deprecated 请使用{@link #getInstance()}获取SDK接口实例
     */
    @Deprecated
    public static IGameSDK register() {
        return getInstance();
    }

    @Override
    public String version() {
        return SdkVersion.getVersion();
    }

    @Override
    public void debug(boolean mSwitch) {
        // This is a global static switch, so it affects logging everywhere LogUtil is used.
        LogUtil.mSwitch = mSwitch;
    }

    @Override
    public void needSupportWeChatLogin(String appKey) {
        // The key is stored exactly as given, with no check here for null or empty.
        ThirdPartyAppConfig.setWxEnabled(true);
        ThirdPartyAppConfig.setWxAppKey(appKey);
    }

    @Override
    public void needSupportQQLogin(String appId) {
        ThirdPartyAppConfig.setQqEnabled(true);
        ThirdPartyAppConfig.setQqAppId(appId);
    }

    @Override
    public void registerSDKLogoutMonitor(SDKLogoutMonitor callback) {
        SdkEventProxy.getInstance().setLogoutMonitor(callback);
    }

    @Override
    public void handleWeChatSendAuth(BaseResp result) {
        try {
            // Only a SendAuth response of type COMMAND_SENDAUTH is handled; any other BaseResp is
            // ignored without a log.
            if (result != null && (result instanceof SendAuth.Resp) && result.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                // Cancelled or denied authorizations leave the session token unchanged.
                if (result.errCode == BaseResp.ErrCode.ERR_OK) {
                    String token = ((SendAuth.Resp) result).code;
                    // The code is stored even when it is empty; the empty case is only logged.
                    SessionHolder.setToken(token);
                    if (TextUtils.isEmpty(token)) {
                        Log.e(TAG, "WeChat auth code is empty.");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is swallowed after its stack trace is printed, so callers never see a
            // failure.
            e.printStackTrace();
        }
    }

    @Override
    public void submitExtraData(Activity activity, IExtraDataInfo extraDataInfo) {
        // Other IExtraDataInfo implementations are ignored completely.
        if (extraDataInfo instanceof ExtraDataInfo) {
            ExtraDataInfo extraDataInfo1 = (ExtraDataInfo) extraDataInfo;
            int type = extraDataInfo1.getDataType();

            UserInfoCache userCache = UserInfoCache.getInstance();
            // When no user is logged in, the role data is still reported, with empty strings in
            // place of uuid and unionId.
            if (userCache.isLoggedIn()) {
                ImgoAnalysisManager.getInstance().roleBehavior(type, userCache.getUuid(), userCache.getUnionId(),
                        extraDataInfo1.getServerId(), extraDataInfo1.getServerName(), extraDataInfo1.getRoleId(),
                        extraDataInfo1.getRoleName(), extraDataInfo1.getRoleLevel());
            } else {
                ImgoAnalysisManager.getInstance().roleBehavior(type, "", "",
                        extraDataInfo1.getServerId(), extraDataInfo1.getServerName(), extraDataInfo1.getRoleId(),
                        extraDataInfo1.getRoleName(), extraDataInfo1.getRoleLevel());
            }

            if (type == 2) {
                userCache.isLoggedIn();
            }
        }
    }

    @Override
    public void initialize(Activity activity, IInitializeInfo initializeInfo, InitializeListener listener) {
        int state = mInitState.get();
        switch (state) {
            case -1:
                // The compare-and-set lets only one concurrent caller that saw -1 proceed. A
                // caller that loses the race reaches break without its listener ever being called.
                if (mInitState.compareAndSet(-1, 0)) {
                    // 校验初始化参数
                    ImgoInitializeInfo info = (ImgoInitializeInfo) initializeInfo;
                    // Resetting to -1 lets the game retry with corrected parameters. The failure
                    // is reported with code -1.
                    if (info == null || !info.isValid()) {
                        mInitState.set(-1);
                        if (listener != null) {
                            listener.onInitializeFailure(-1, "初始化参数错误");
                        }
                        return;
                    }
                    // The listener is stored before any asynchronous work starts, so the later
                    // notifyInitializeSuccess can reach it.
                    SdkEventProxy.getInstance().setInitializeListener(listener);
                    // 缓存APP_ID
                    AppIdCache.getInstance().saveAppId(info.getAppId());
                    // 缓存游戏版本
                    GameVersionCache.getInstance().saveGameVersion(info.getGameVersion());
                    // 设置公用参数
                    PublicParamsInterceptor.initializePublicParameters();
                    LoginModelManager.fetchLoginModel();
                    // 上报启动数据
                    reportStartup();

                    // Initialization finishes asynchronously; success is only signalled from the
                    // callback.
                    new InitTask(activity, mMainHandler, new InitTask.Callback() {
                        @Override
                        public void onComplete() {
                            // Compare-and-set from 0 to 1 means a repeated onComplete cannot
                            // notify twice.
                            if (mInitState.compareAndSet(0, 1)) {
                                Log.i(TAG, "# >>> initialize completed");
                                ImgoAnalysisManager.getInstance().init(ImgoGameApplicationWrapper.getApplication());
                                // sLoginCached was filled by reportStartup above. On a later retry
                                // in the same process, reportStartup is skipped and the earlier
                                // value is reused.
                                ImgoAnalysisManager.getInstance().launch(sLoginCached.get(), true, null);
                                SdkEventProxy.getInstance().notifyInitializeSuccess();
                            }
                        }
                    });
                }
                break;
            // A call made while init is running only logs. Its listener is neither stored nor
            // called, so only the listener from the first call hears the result.
            case 0:
                Log.i(TAG, "# >>> initializing ...");
                break;
            // A call after init has completed gets onInitializeSuccess synchronously, on the
            // calling thread.
            case 1:
            default:
                Log.w(TAG, "# >>> already initialized");
                if (listener != null) {
                    listener.onInitializeSuccess();
                }
                break;
        }
    }

    /**
     * Returns true only after InitTask has completed; it returns false both while init is running
     * and after a failure.
     */
    public boolean initialized() {
        return mInitState.get() == 1;
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        // States -1 and 0 both fail with code -1, using a localized message from resources, and no
        // screen is opened.
        int state = mInitState.get();
        switch (state) {
            case -1:
                String initMsg = ImgoGameApplicationWrapper.getResources().getString(ResourceIds.getStringId("imgo_game_sdk_uninitialized_or_failed"));
                Log.i(TAG, "# >>> " + initMsg);
                if (listener != null) {
                    listener.onLoginFailure(-1, initMsg);
                }
                return;
            case 0:
                String initWaitingMsg = ImgoGameApplicationWrapper.getResources().getString(ResourceIds.getStringId("imgo_game_sdk_initializing"));
                Log.i(TAG, "# >>> " + initWaitingMsg);
                if (listener != null) {
                    listener.onLoginFailure(-1, initWaitingMsg);
                }
                return;
            default:
                // The listener is stored before the login activity starts, so that activity's
                // result can reach it.
                SdkEventProxy.getInstance().setLoginListener(listener);
                Intent intent;
                // With no stored ticket, the manual login screen opens; a stored ticket opens the
                // auto-login screen instead.
                if (TextUtils.isEmpty(UserInfoCache.getInstance().getTicket())) {
                    intent = new Intent(activity, ImgoLoginActivity.class);
                } else {
                    intent = new Intent(activity, ImgoAutoLoginActivity.class);
                }
                NoticeManager.getInstance(activity)
                        .fetchNoticeDelayed();
                if (!(activity instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void logout(LogoutListener listener) {
        Log.d(TAG, "# >>> logout..." + listener);
        // The listener is stored even when nobody is logged in; in that case only a toast is shown
        // and the listener gets no callback.
        SdkEventProxy.getInstance().setLogoutListener(listener);
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        Log.d(TAG, "# >>> cache..." + userInfoCache.isLoggedIn());
        if (!userInfoCache.isLoggedIn()) {
            ToastUtil.showToastShort("请先登录");
        } else {
            // uuid and unionId are copied into the bundle before the request is sent, for
            // LogoutCallback to use.
            Bundle bundle = new Bundle();
            bundle.putString("AnalysisLogoutUUID", userInfoCache.getUuid());
            bundle.putString("AnalysisLogoutUnionId", userInfoCache.getUnionId());
            PassportApi.getInstance().logout(userInfoCache.getTicket(), new LogoutCallback(new LoginPresenter2(null, null), bundle));
        }

    }

    @Override
    public void pay(Activity activity, IPaymentInfo paymentInfo, PayResultListener listener) {
        // When nobody is logged in, the call only logs. The listener is neither stored nor called.
        if (!UserInfoCache.getInstance().isLoggedIn()) {
            Log.e(TAG, "未登录状态下不可支付");
            return;
        }
        // Stored before validation, so invalid payment info leaves this listener registered and
        // shows only a toast.
        SdkEventProxy.getInstance().setPayResultListener(listener);
        ImgoPaymentInfo info = (ImgoPaymentInfo) paymentInfo;
        if (info == null || !info.isValid()) {
            ToastUtil.showToastShort("支付参数错误");
            return;
        }
        ImgoPayActivity.pay(activity, info);
    }

    @Override
    public void openInternalWebView(Context context, String url) {
        ImgoWebActivity.openWeb(context, url);
    }

    @Override
    public void openInternalWebView(Context context, String url, boolean isCloseButton) {
        ImgoFullscreenWebActivity.openWeb(context, url, isCloseButton, -1);
    }

    @Override
    public void exit(Activity activity, final ExitListener listener) {
        // The dialog is not cancelable, so it can only be closed through its two buttons, and each
        // button dismisses it before calling the listener.
        final ImgoCommonDialog dialog = new ImgoCommonDialog(activity);

        dialog.setTitle("提示");

        dialog.setContent("确定退出游戏吗？");

        dialog.setCancelable(false);

        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_exit_game"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
                listener.onExit();
            }
        });

        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_continue_game"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
                listener.onCancel();
            }
        });

        // If the activity is already finishing, the dialog is not shown and neither listener
        // callback ever runs.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Delegates with a null bundle, so both onCreate overloads share the same once-only guard.
        onCreate(activity, null);
    }


    @Override
    public void onStart(Activity activity) {

    }
    
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // Reads the flag under the same key that onSaveInstanceState writes, defaulting to false
        // when the key is missing.
        if (savedInstanceState != null) {
            LoginStatusHolder.setLoginByCache(savedInstanceState
                    .getBoolean("LoginStatusMemoryCache", false));
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (outState != null) {
            // Saves the in-memory login flag so a recreated Activity can restore it in
            // onRestoreInstanceState.
            outState.putBoolean("LoginStatusMemoryCache",
                    LoginStatusHolder.isLoggedInByCache());
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // 确保以下初始化逻辑只执行一次 (once per game Activity: onDestroy clears the guard, so a
        // recreated Activity is handed on again)
        if (mCreated.compareAndSet(false, true)) {
            Log.i(TAG, "# >>> onCreate");
            CommonBootstrap.start();
            // The buoy and anti-addiction managers keep this Activity until onDestroy releases
            // them.
            ImgoBuoyManager.getInstance().onCreate(activity);
            AntiAddictionManager.getInstance().setActivity(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // 已登录时展示悬浮球，否则隐藏
        if (UserInfoCache.getInstance().isLoggedIn() && LoginStatusHolder.isLoggedInByCache()) {
            // Both checks must pass: the persisted user cache and the in-memory LoginStatusHolder
            // flag. That flag is cleared at main-process start and in onDestroy.
            ImgoBuoyManager.getInstance().show(activity, true);
        } else {
            ImgoBuoyManager.getInstance().hide();
        }
        ImgoAnalysisManager.getInstance().lifeCycleOnResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Hidden on every pause; onResume shows it again only if both login checks still pass.
        ImgoBuoyManager.getInstance().hide();
        ImgoAnalysisManager.getInstance().lifeCycleOnPause(activity);

    }
    @Override
    public void onStop(Activity activity) {
        ImgoAnalysisManager.getInstance().lifeCycleOnStop(activity);

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        ImgoBuoyManager.getInstance().onDestroy();
        // Cleared so a recreated Activity hides the buoy unless onRestoreInstanceState restores
        // the saved flag.
        LoginStatusHolder.setLoginByCache(false);
        NoticeManager.getInstance(activity).release();
        AntiAddictionManager.getInstance().release();
        ImgoAnalysisManager.getInstance().lifeCycleOnDestroy(activity);
        // Reset last, after every release, so the next onCreate runs its setup again.
        mCreated.set(false);
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    private static class SingletonHolder {
        /**
         * Private constructor plus holder means getInstance is the only way to obtain this object.
         */
        private static final ImgoGameSDK INSTANCE = new ImgoGameSDK();
    }
}
