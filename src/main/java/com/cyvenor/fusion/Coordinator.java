/*
 * Routes a host game's SDK calls (init, login, pay, exit, logout, real-name certification and
 * lifecycle callbacks) from one process-wide singleton. Each call goes either to the platform
 * bridge or to the user and pay plugin managers, chosen by a flag that checkPlatformPlugin sets.
 * Initialization is a small state machine: initialize moves initState from -1 to 0 and posts
 * initInternal, the two initializers report back through succeedInit or failInit, and
 * startInitialize moves it from 0 to 1 and reports the combined outcome once. After a login,
 * setAccountInfo starts a three-step flow chain. Request ids from one shared counter key the flow
 * chains and both certification listener maps, so handleCertification can route each result by id.
 * Results reach the registered IMangoListener; if none is registered, a toast is posted on the
 * main looper instead.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.activity.ActivityBridgeManager;
import com.cyvenor.fusion.bridge2.ActivityDelegate;
import com.cyvenor.fusion.bridge2.ApplicationDelegate;
import com.cyvenor.fusion.bridge2.PlatformDelegate;
import com.cyvenor.fusion.certification.CertificateListener;
import com.cyvenor.fusion.certification.Certification;
import com.cyvenor.fusion.certification.QueryCertification;
import com.cyvenor.fusion.certification.QueryCertificationListener;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.init.ConfigInitializer;
import com.cyvenor.fusion.init.DefaultInitializer;
import com.cyvenor.fusion.init.InitManager;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.playtime.flow.CertificationStep;
import com.cyvenor.fusion.playtime.flow.FlowCallback;
import com.cyvenor.fusion.playtime.flow.FlowChain;
import com.cyvenor.fusion.playtime.flow.FlowListener;
import com.cyvenor.fusion.playtime.flow.FlowState;
import com.cyvenor.fusion.playtime.flow.PlayTimeStep;
import com.cyvenor.fusion.playtime.flow.ProcessStep;
import com.cyvenor.fusion.playtime.flow.RunningTimeTimer;
import com.cyvenor.fusion.plugin.FusionPluginPay;
import com.cyvenor.fusion.plugin.FusionPluginUser;
import com.cyvenor.fusion.plugin.IPluginPay;
import com.cyvenor.fusion.plugin.IPluginUser;
import com.cyvenor.fusion.plugin.PayPluginManager;
import com.cyvenor.fusion.plugin.UserPluginManager;
import com.cyvenor.fusion.report.LogReporter;
import com.cyvenor.fusion.utils.ExitDialog;
import com.cyvenor.fusion.utils.PreferenceUtil;
import com.cyvenor.fusion.utils.ThreadChecker;
import com.cyvenor.fusion.utils.ToastUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Only the nested holder can construct the instance, and the class is reached through getInstance.
 * Shared mutable state is the stored activity, guarded by the Coordinator.class lock, plus the
 * atomic flags and the concurrent maps below.
 */
@SuppressWarnings("unused")
public class Coordinator {
    private static final String TAG = Coordinator.class.getSimpleName();

    static {
        // Runs when the class is first initialized, so the native methods declared below are bound
        // before any code can call them.
        NativeLoader.loadLibrary("mangofun");
    }

    /**
     * Shared by all request kinds, so an id identifies one pending request across flowChains and
     * both listener maps.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Set only in initInternal. Every notify path checks it for null and falls back to a log line
     * and a toast.
     */
    private IMangoListener listener;
    /**
     * Written by checkPlatformPlugin. While true, initPlugins does nothing and login, logout, pay,
     * exit and certification calls go to platformBridge instead of the plugin managers.
     */
    private AtomicBoolean usePlatformPlugin = new AtomicBoolean(Boolean.FALSE);
    /**
     * Set to true by updateActivity whenever a different non-null activity replaces the stored
     * one.
     */
    private AtomicBoolean activityChanged = new AtomicBoolean(Boolean.FALSE);
    /**
     * Bound to the main looper, so everything passed to post, postDelayed or runOnMainThread runs
     * on the UI thread in the order it was queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // -1: not started, 0: initializing, 1: finished
    private AtomicInteger initState = new AtomicInteger(-1);
    // 0: initialization succeeded, 1: initialization failed
    private AtomicInteger initResult = new AtomicInteger(-1);
    /**
     * Keyed by the task id from nextRequestId. Entries leave on onFlowRemoved, on a chain error,
     * or when handleCertification finds no matching listener.
     */
    private ConcurrentHashMap<Integer, FlowChain> flowChains = new ConcurrentHashMap<>();
    /**
     * One-shot listeners. handleCertification removes an entry before calling it, so each listener
     * is answered at most once through this map.
     */
    private ConcurrentHashMap<Integer, CertificateListener> certificateListeners = new ConcurrentHashMap<>();
    /**
     * handleQueryCertification removes the entry whether or not a listener was stored under that
     * id.
     */
    private ConcurrentHashMap<Integer, QueryCertificationListener> queryCertificateListeners = new ConcurrentHashMap<>();
    /**
     * Receives flow events. Only step 2 (the bridge step id given in startPostLoginFlow) turns a
     * result or failure into a login response, and both use code 200003.
     */
    private FlowListener bridgeCallback = new FlowListener() {
        @Override
        public void onFlowResult(int stepId, String remark) {
            if (stepId == 2) {
                Coordinator.getInstance().notifyLoginResult(200003, new MangoToken(remark));
            }
        }
        @Override
        public void onFlowFailed(int stepId, String error) {
            if (stepId == 2) {
                Coordinator.getInstance().notifyLoginResult(200003, new MangoToken(error));
            }
        }
        @Override
        public void onOpenCertificate(Activity activity, String appId, int seqId) {
            // Uses the same platform-or-plugin choice as requestCertificate. The flow's seqId is
            // passed on unchanged, and handleCertification reaches the chain only if that id is a
            // key in flowChains.
            if (usePlatformPlugin.get()) {
                platformBridge.openCertificate(activity, appId, seqId);
            } else {
                getUserPlugin().openCertificate(activity, appId, seqId);
            }
        }
        @Override
        public void onRemarkUpdated(String appId, String remark, String extra) {
            // Updates apply only to the session currently held in accountInfo. An empty appId or
            // one from an older session is ignored.
            if (!TextUtils.isEmpty(appId) && appId.equals(accountInfo.getSessionId())) {
                accountInfo.setRemark(remark);
                accountInfo.setExtra(extra);
            }
        }
        // The id given here is used directly as the flowChains key.
        @Override
        public void onFlowRemoved(int stepId) {
            // Keeps flowChains from holding chains that have ended.
            flowChains.remove(stepId);
        }
        @Override
        public void onRealNameUpdated(String appId, boolean status, int age) {
            // Same session guard as onRemarkUpdated, so a late result for a logged-out session
            // does not change the new AccountInfo.
            if (!TextUtils.isEmpty(appId) && appId.equals(accountInfo.getSessionId())) {
                accountInfo.setRealNameInfo(status, age);
            }
        }
    };

    /**
     * Set by both attachBaseContext and onCreate. showToast and the first-launch check in
     * startInitialize skip their work while it is null.
     */
    private Application application;
    /**
     * userToken and serverToken start as empty strings, not null, and are only read and written
     * through the plain accessors below.
     */
    private String userToken;
    private String serverToken;
    /**
     * Replaced by setAccountInfo on each login result and by a fresh empty AccountInfo on logout.
     * The session guards compare incoming ids against it.
     */
    private AccountInfo accountInfo;
    /**
     * Guarded by the Coordinator.class lock in updateActivity, getActivity and getContext.
     */
    private Activity activity;
    private MangoConfigImpl config;
    /**
     * The two initializers are combined by InitManager.chooseOutcome in startInitialize. Both are
     * reset afterwards, so a retried initialization starts from empty results.
     */
    private DefaultInitializer platformInitializer;
    private ApplicationDelegate applicationBridge;
    private ActivityDelegate activityBridge;
    private PlatformDelegate platformBridge;
    private ConfigInitializer configInitializer;

    /**
     * Runs once, through CoordinatorHolder. It creates every delegate and initializer eagerly, so
     * later calls never see them as null.
     */
    private Coordinator() {
        CurrentServerTimestamp.getInstance().calcCurrentServerTimestamp();
        config = new MangoConfigImpl();
        applicationBridge = new ApplicationDelegate();
        activityBridge = new ActivityDelegate();
        platformBridge = new PlatformDelegate();
        configInitializer = new ConfigInitializer();
        platformInitializer = new DefaultInitializer();
        accountInfo = new AccountInfo();
        userToken = "";
        serverToken = "";
    }

    /**
     * Holder idiom: the JVM's class-initialization lock makes construction lazy and happen once,
     * even with concurrent first calls.
     */
    static Coordinator getInstance() {
        return CoordinatorHolder.instance;
    }

    /**
     * The counter starts at 0, so the first id is 1. Instead of letting incrementAndGet overflow
     * to a negative value, the counter is reset to 1 when it reaches Integer.MAX_VALUE: at
     * 2147483647 the next id is 1, then 2, 3 and so on.
     */
    private static int nextRequestId() {
        if (requestCounter.compareAndSet(Integer.MAX_VALUE, 1)) {
            return requestCounter.get();
        } else {
            return requestCounter.incrementAndGet();
        }
    }

    /**
     * Must run before onPluginInit, because initPlugins reads the flag that this check sets.
     */
    public static void onPluginCheck(Activity activity) {
        getInstance().checkPlatformPlugin(activity);
    }

    public static int versionCode() {
        return VersionInfo.getVersionCode();
    }

    /**
     * With the platform plugin in use this call does nothing; see initPlugins.
     */
    public static void onPluginInit(Activity activity) {
        getInstance().initPlugins(activity);
    }

    public static String versionName() {
        return VersionInfo.getVersionName();
    }

    /**
     * Reports to LogReporter before notifying, with the message only on failure. The listener is
     * called on the caller's thread, not posted.
     */
    private void notifyLoginResult(int code, final MangoToken token) {
        if (token.isSuccess()) {
            LogReporter.getInstance().reportLogin(token.getUserId(), true, null);
        } else {
            LogReporter.getInstance().reportLogin(token.getUserId(), false, token.getMsg());
        }
        if (listener != null) {
            listener.onLoginResponse(code, token);
        } else {
            Log.e(TAG, "# >>> [F] listener is null!");
            showToast("uninitialized or failed to initialize", Toast.LENGTH_LONG);
        }
    }

    /**
     * Unlike notifyLoginResult, nothing is sent to LogReporter here; payment reporting happens in
     * onPaymentComplete and reportPaymentResult.
     */
    private void notifyPayResult(int code, final String response) {
        if (listener != null) {
            listener.onPayResponse(code, response);
        } else {
            Log.e(TAG, "# >>> [F] listener is null!");
            showToast("uninitialized or failed to initialize", Toast.LENGTH_LONG);
        }
    }

    /**
     * Posted to the main looper because toasts need a UI thread. It is skipped while application
     * is null, and any exception from the toast is swallowed so that a notify path cannot throw
     * from here.
     */
    private void showToast(final String message, final int duration) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != application) {
                        ToastUtils.show(message, duration);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    private static class CoordinatorHolder {
        private static final Coordinator instance = new Coordinator();
    }

    /**
     * Each login gets a fresh task id and chain, with step 2 as the bridge step whose results
     * bridgeCallback turns into login responses. Completion reports success 200001 with a token
     * built from the account. The activity is read at this moment, so it is the one stored by the
     * last login or initialize call.
     */
    private void startPostLoginFlow(AccountInfo accountInfo) {
        FlowState flowState = new FlowState(accountInfo);
        final int taskId = Coordinator.nextRequestId();
        int bridgeStepId = 2;
        final FlowChain chain = new FlowChain(taskId, getActivity(), bridgeStepId, bridgeCallback, new FlowCallback() {
            @Override
            public void onComplete(int outcomeCode) {
                notifyLoginResult(200001, new MangoToken(accountInfo));
            }

            @Override
            public void onError(int errorCode, Exception exception) {
                flowChains.remove(taskId);
                // Only error code 2 becomes a login failure. Any other code just drops the chain,
                // and this callback sends no login response.
                if (errorCode == 2) {
                    notifyLoginResult(200003, new MangoToken("anti addiction exception"));
                }
            }
        });
        // Registered before start, so a certification result that arrives while the chain is
        // starting can already find it by id in handleCertification.
        flowChains.put(taskId, chain);
        // Steps are added in this order: process check, then certification, then play-time
        // control.
        chain.addStep(new ProcessStep());
        chain.addStep(new CertificationStep());
        chain.addStep(new PlayTimeStep());
        chain.start(flowState);
    }

    /**
     * Both plugin managers are created lazily in their own holder classes, on first use.
     */
    private static UserPluginManager getUserPlugin() {
        return UserPluginHolder.instance;
    }

    private static PayPluginManager getPayPlugin() {
        return PaymentPluginHolder.instance;
    }

    /**
     * A null or finishing activity makes the posted work return early, so login, pay, exit and the
     * other posted calls are dropped silently for a dying activity.
     */
    private boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            Log.i(TAG, "# >>> [F] isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            return false;
        }
        return true;
    }

    /**
     * A null argument is ignored and the same instance is a no-op. Only a real change updates the
     * field and raises activityChanged, under the same lock the getters use.
     */
    private void updateActivity(Activity activity) {
        synchronized (Coordinator.class) {
            if (activity == null) {
                return;
            }
            if (this.activity == activity) {
                return;
            }
            this.activity = activity;
            activityChanged.set(Boolean.TRUE);
        }
    }

    /**
     * The config path counts as ready only once it is configured, initialized and not failed.
     */
    private boolean isAuthReady() {
        return configInitializer.isConfigured() && configInitializer.isInitialized() && !configInitializer.hasFailed();
    }

    private void onInitResponse(int code, String message) {
        if (code == 100001) {
            LogReporter.getInstance().setEventListener(config);
        }
        if (listener != null) {
            Log.i(TAG, "# >>> [F] initialize response: " + message + ", code: " + code);
            listener.onInitResponse(code, message);
        } else {
            Log.e(TAG, "# >>> [F] listener is null!");
            showToast("uninitialized or failed to initialize", Toast.LENGTH_LONG);
        }
    }

    private void checkPlatformPlugin(Activity activity) {
        usePlatformPlugin.set(platformBridge.checkLogin(activity));
    }

    /**
     * A failure on either side is reported without waiting for the other; a platform success
     * waits for the config (isAuthReady), so both results are there when the outcome is chosen.
     */
    private boolean isPlatformAuthReady() {
        return configInitializer.isConfigured() && (platformInitializer.hasFailed() || configInitializer.hasFailed());
    }

    /**
     * User plugin init runs before pay plugin init. The native hook receives both plugins only
     * when both are the fusion types. Any exception is printed and swallowed, so a failing plugin
     * does not break the caller's activity.
     */
    private void initPlugins(Activity activity) {
        if (usePlatformPlugin.get()) {
            return;
        }
        try {
            getUserPlugin().init(activity);
            getPayPlugin().init(activity);
            IPluginUser userPlugin = getUserPlugin().getUserPlugin();
            IPluginPay payPlugin = getPayPlugin().getPayPlugin();
            if (userPlugin instanceof FusionPluginUser && payPlugin instanceof FusionPluginPay) {
                oOoooo0OOo00OOoo((FusionPluginUser) userPlugin, (FusionPluginPay) payPlugin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted from initialize, so it runs on the main thread, which ThreadChecker checks. The
     * activity must already have been stored by updateActivity. The platform delegate starts
     * before the config initializer, which receives the main-thread handler for its callbacks.
     */
    private void initInternal(Activity activity, IMangoListener listener) {
        ThreadChecker.check();
        this.listener = listener;
        Objects.requireNonNull(getActivity(), "mActivity is null.");
        platformInitializer.runDelegate(activity);
        configInitializer.start(activity, config, handler);
    }

    /**
     * Shown on the stored activity, not on one passed in. Pressing exit finishes the dialog's
     * activity if it is still alive, then kills the app processes, so no login response follows a
     * denial.
     */
    private void showExitDialog(final AccountInfo accountInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                ExitDialog.show(activity, accountInfo.getDenyTitle(), accountInfo.getDenyMessage(), accountInfo.getDenyButton(), new ExitDialog.Callback() {
                    @Override
                    public void onExit(Activity activity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        ProcessHelper.killAppProcesses();
                    }
                });
            }
        });
    }

    // Native方法
    public static native void O00oO0O00OOooOOO(HashMapParcelable parcelable);

    /**
     * These static and instance methods are implemented in the native library loaded in the static
     * block. initPlugins calls oOoooo0OOo00OOoo with both plugin instances.
     */
    public static native void o0OO000Oo0oooo00(Context context, String app_id, String channelId, String server_host, String cp_host, String authHost, String content_host, String log_host, String sessionId, String deviceType, String deviceId, PaymentParameters paymentParameters);

    public static native String o0Ooo0o00oOOoOOO(String data);

    public static native void oOoooo0OOo00OOoo(FusionPluginUser userPlugin, FusionPluginPay payPlugin);

    native String O0O000oO00OOooO0(String key);

    native void OooO0o0Oo00ooOO0(String value);

    native boolean o00oOo0oo0oo000o(String sessionId);

    /**
     * The settings of mango_fusion.properties, read as Java properties.
     */
    private final Properties mangoParameters = new Properties();

    /**
     * Properties.load adds to the existing entries, so calling this again merges files and a
     * repeated key keeps its last value. An IOException is printed, not thrown.
     */
    void parseMangoParameters(String text) {
        try {
            mangoParameters.load(new StringReader(text));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    boolean containsMangoParameter(String key) {
        return mangoParameters.containsKey(key);
    }

    /**
     * Returns null for a missing key; containsMangoParameter lets callers tell a missing key from
     * an empty value.
     */
    String getMangoParameter(String key) {
        return mangoParameters.getProperty(key);
    }

    void killProcess() {
        ProcessHelper.killAppProcesses(activity);
    }
    String getUserToken() {
        return userToken;
    }
    String getServerToken() {
        return serverToken;
    }
    void setUserToken(String userToken) {
        this.userToken = userToken;
    }
    void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }
    /**
     * The session key is written in every case: an empty string with a false result when there is
     * no full profile, otherwise the session id with true. Callers therefore read "" rather than
     * null from the map.
     */
    boolean fillSessionParams(Map<String, String> params) {
        if (accountInfo == null || !accountInfo.isFullProfile()) {
            params.put("4d794d22aa2eae108c045d9fbcb1de0e", "");
            return false;
        }
        params.put("4d794d22aa2eae108c045d9fbcb1de0e", accountInfo.getSessionId());
        return true;
    }
    /**
     * Both initializers are told about the failure, so either readiness check in startInitialize
     * can pass.
     */
    void failInit(int errorCode, String errorMessage) {
        platformInitializer.fail(errorCode, errorMessage);
        configInitializer.onConfigResult(false);
    }
    /**
     * The platform initializer records the path, and the config initializer is marked successful.
     * startInitialize then combines the two.
     */
    void succeedInit(String pathname) {
        platformInitializer.succeed(pathname);
        configInitializer.onConfigResult(true);
    }

    @Deprecated
    void failInitWithDelegate(int errorCode, String errorMessage, InitializeDelegate delegate) {
        platformInitializer.failWithDelegate(errorCode, errorMessage, delegate);
        configInitializer.onConfigResult(false);
    }
    /**
     * getActivity and getContext both return the stored activity under the class lock.
     */
    Activity getActivity() {
        synchronized (Coordinator.class) {
            return activity;
        }
    }
    Context getContext() {
        synchronized (Coordinator.class) {
            return activity;
        }
    }
    /**
     * initResult stays -1 until the first outcome, so before that both isInitFailed and
     * isInitSucceeded are false.
     */
    public boolean isInitFailed() {
        return initResult.get() == 1;
    }
    boolean isInitSucceeded() {
        return initResult.get() == 0;
    }
    /**
     * Fires once per attempt: a readiness check must pass, and the compare-and-set from 0 to 1
     * lets only one caller through even if both initializers report at the same time. The outcome
     * is computed on the main thread, and both initializers are reset before the result is stored.
     */
    void startInitialize() {
        if ((isAuthReady() || isPlatformAuthReady()) && initState.compareAndSet(0, 1)) {
            post(new Runnable() {
                @Override
                public void run() {
                    InitManager.InitOutcome outcome = InitManager.chooseOutcome(configInitializer.getResult(), platformInitializer.getResult());
                    configInitializer.reset();
                    platformInitializer.reset();
                    initResult.set(outcome.isSuccess() ? 0 : 1);
                    int initCode = outcome.isSuccess() ? 100001 : 100002;
                    boolean hasReported = false;
                    if (application != null) {
                        // The first launch is detected by a preference flag. hasReported is false
                        // on the first run, and the flag is then written, so reportLaunch receives
                        // true exactly once per install. With no application, every launch is
                        // reported as a first one.
                        hasReported = PreferenceUtil.getBoolean(application.getApplicationContext(), "mango_fusion_activated");
                        if (!hasReported) {
                            PreferenceUtil.putBoolean(application.getApplicationContext(), "mango_fusion_activated", Boolean.TRUE);
                        }
                    }
                    LogReporter.getInstance().reportLaunch(!hasReported, initCode == 100001, outcome.getMessage());
                    onInitResponse(initCode, outcome.getMessage());
                }
            });
        }
    }
    /**
     * The account is stored before branching, so the flow steps and the session guards see it.
     * Type 1 starts the post-login flow, type 3 shows the deny dialog with no login response, and
     * any other type reports failure 200003 with the account's message.
     */
    public void setAccountInfo(AccountInfo info) {
        this.accountInfo = info;
        switch (info.getType()) {
            case 1:
                startPostLoginFlow(info);
                break;
            case 3:
                Log.i(TAG, "# >>> [F] authorized deny");
                showExitDialog(info);
                break;
            default:
                notifyLoginResult(200003, new MangoToken(info.getMsg()));
                break;
        }
    }
    AccountInfo getUserSession() {
        return accountInfo;
    }
    /**
     * Builds a new token from the current account on every call.
     */
    MangoToken getToken() {
        return new MangoToken(accountInfo);
    }
    MangoParameters getParameters() {
        return config.getParameters();
    }
    /**
     * State 0 means a call is in flight, so it is ignored. A finished success is replayed to the
     * listener passed here after 100 ms, without rerunning. A finished failure goes back to -1 so
     * that it can be retried.
     */
    void initialize(Activity activity, IMangoListener listener) {
        int userStatus = initState.get();
        if (userStatus == 0) {
            Log.w(TAG, "# >>> [F] initialize is in progress, please do not call again");
            return;
        }
        if (userStatus == 1 && isInitSucceeded()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInitResponse(100001, "");
                    }
                }
            }, 100);
            return;
        }
        if (userStatus == 1 && isInitFailed()) {
            initState.set(-1);
        }
        // The compare-and-set from -1 to 0 admits one caller. A null listener rolls the state back
        // to -1 so a later correct call can still start. The activity is stored before posting, so
        // initInternal's null check sees it.
        if (initState.compareAndSet(-1, 0)) {
            if (listener == null) {
                initState.set(-1);
                Log.e(TAG, "# >>> [F] listener must be not null.");
                return;
            }
            updateActivity(activity);
            post(new Runnable() {
                @Override
                public void run() {
                    initInternal(activity, listener);
                }
            });
        }
    }
    /**
     * Arguments are checked on the calling thread, and the rest runs on the main thread.
     */
    void exit(final Activity activity, final IMangoExitListener listener) {
        if (activity == null) {
            Log.e(TAG, "# >>> [F] arguments invalid, Activity can not be null");
            return;
        }
        if (listener == null) {
            Log.e(TAG, "# >>> [F] arguments invalid, IMangoExitListener can not be null");
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                // Mode -1 uses the plugin exit only if the user plugin supports exit, otherwise
                // the game exits. Mode 0 always lets the game exit, mode 1 always uses the plugin
                // or platform exit, and any other mode does nothing. In mode -1 support is checked
                // on the user plugin even when the platform bridge handles the call.
                int exitMode = config.getMode();
                switch (exitMode) {
                    case -1:
                        if (getUserPlugin().isSupported("exit")) {
                            if (usePlatformPlugin.get()) {
                                platformBridge.exit(activity, listener);
                            } else {
                                getUserPlugin().exit(activity);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.onGameExit();
                        }
                        break;
                    case 0:
                        if (listener != null) {
                            listener.onGameExit();
                        }
                        break;
                    case 1:
                        if (usePlatformPlugin.get()) {
                            platformBridge.exit(activity, listener);
                        } else {
                            getUserPlugin().exit(activity);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * The platform bridge is asked to log out whenever it is in use. The user plugin is asked only
     * if it supports logout; otherwise nothing happens.
     */
    void logout(final Activity activity) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (usePlatformPlugin.get()) {
                    platformBridge.logout(activity);
                } else if (getUserPlugin().isSupported("logout")) {
                    getUserPlugin().logout(activity);
                }
            }
        });
    }
    /**
     * The activity is stored first, so the post-login flow started later uses this activity.
     */
    void login(final Activity activity) {
        updateActivity(activity);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (usePlatformPlugin.get()) {
                    platformBridge.login(activity);
                } else {
                    getUserPlugin().login(activity);
                }
            }
        });
    }
    /**
     * The session id is read on the calling thread before posting, so the order carries the
     * session current at call time, or "" when there is no full profile.
     */
    void pay(final Activity activity, final PaymentParameters parameters) {
        Map<String, String> params = new HashMap<>();
        fillSessionParams(params);
        final String sessionId = params.get("4d794d22aa2eae108c045d9fbcb1de0e");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (usePlatformPlugin.get()) {
                    platformBridge.pay(activity, sessionId, parameters);
                } else {
                    getPayPlugin().pay(activity, sessionId, parameters);
                }
            }
        });
    }
    void setConfigured(boolean configured) {
        configInitializer.setConfigured(configured);
    }
    /**
     * The role report goes to LogReporter at once, even if the activity turns out to be finishing
     * and the plugin call is then skipped.
     */
    void submitExtraData(final Activity activity, final ExtraDataParameters extraDataParameters) {
        Log.i(TAG, "# >>> [F] extra: " + extraDataParameters.getDataType());
        Map<String, String> params = new HashMap<>();
        fillSessionParams(params);
        final String sessionId = params.get("4d794d22aa2eae108c045d9fbcb1de0e");
        LogReporter.getInstance().reportRole(sessionId, extraDataParameters);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (usePlatformPlugin.get()) {
                    platformBridge.submitExtraData(activity, sessionId, extraDataParameters);
                } else {
                    getUserPlugin().submitExtraData(activity, sessionId, extraDataParameters);
                }
            }
        });
    }
    /**
     * Answers synchronously when there is no full profile (300004, empty certification) or the
     * account is already verified (300002 with its age). Only otherwise is the listener stored
     * under a new id, and the result comes back later through handleCertification.
     */
    void requestCertificate(Activity activity, CertificateListener listener) {
        if (activity == null) {
            Log.e(TAG, "# >>> [F] arguments invalid, Activity can not be null");
            return;
        }
        if (listener == null) {
            Log.e(TAG, "# >>> [F] arguments invalid, ICertificateListener can not be null");
            return;
        }
        if (!accountInfo.isFullProfile()) {
            listener.onCertificateFinish(300004, new Certification());
            return;
        }
        String session = accountInfo.getSessionId();
        if (accountInfo.isVerified()) {
            listener.onCertificateFinish(300002, new Certification(true, accountInfo.getAge()));
            return;
        }
        final int certificateRequestId = Coordinator.nextRequestId();
        certificateListeners.put(certificateRequestId, listener);
        if (usePlatformPlugin.get()) {
            platformBridge.openCertificate(activity, session, certificateRequestId);
        } else {
            getUserPlugin().openCertificate(activity, session, certificateRequestId);
        }
    }
    /**
     * Mirrors requestCertificate with the 4000xx codes: 400003 for no full profile and 400002 when
     * already verified. Pending listeners come back through handleQueryCertification.
     */
    void queryCertification(final Activity activity, QueryCertificationListener listener) {
        if (activity == null) {
            Log.e(TAG, "# >>> [F] arguments invalid, Activity can not be null");
            return;
        }
        if (listener == null) {
            Log.e(TAG, "# >>> [F] arguments invalid, IQueryCertificationListener can not be null");
            return;
        }
        if (!accountInfo.isFullProfile()) {
            listener.onQueryCertificationFinish(400003, new QueryCertification());
            return;
        }
        String session = accountInfo.getSessionId();
        if (accountInfo.isVerified()) {
            listener.onQueryCertificationFinish(400002, new QueryCertification(true, accountInfo.getAge()));
            return;
        }
        final int queryCertificationRequestId = Coordinator.nextRequestId();
        queryCertificateListeners.put(queryCertificationRequestId, listener);
        if (usePlatformPlugin.get()) {
            platformBridge.queryCertification(activity, session, queryCertificationRequestId);
        } else {
            getUserPlugin().queryCertification(activity, session, queryCertificationRequestId);
        }
    }
    public void setActivityBridgeConnector(IActivityBridgeConnector connector) {
        activityBridge.bindConnector(connector);
    }
    public void setApplicationBridgeConnector(IApplicationBridgeConnector connector) {
        applicationBridge.bindConnector(connector);
    }
    public void setPlatformBridgeConnector(IPlatformBridgeConnector connector) {
        platformBridge.bindConnector(connector);
    }
    /**
     * Only the current session is updated: real-name status and age, then the remark and extra
     * values from the entity.
     */
    void updateCertification(String appId, CertificationEntity entity) {
        if (!TextUtils.isEmpty(appId) && appId.equals(accountInfo.getSessionId())) {
            accountInfo.setRealNameInfo(entity.getStatus(), entity.getAge());
            accountInfo.setRemark(entity.getAV());
            accountInfo.setExtra(entity.getLV());
        }
    }

    /**
     * A successful exit clears the network session first. The listener receives 800001 or 800002,
     * and its exceptions are printed, not thrown. With no listener, a successful exit kills the
     * app processes directly.
     */
    void handleExitResult(boolean status) {
        if (status) {
            NetworkApi.clearSession();
        }
        if (listener != null) {
            int exitCode = status ? 800001 : 800002;
            try {
                listener.onExitResponse(exitCode, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status) {
            ProcessHelper.killAppProcesses();
        }
    }
    /**
     * The session id is captured before accountInfo is replaced, so the logout report names the
     * session that ended. The timer is disabled, stopped and given the longest interval so that no
     * play-time report follows.
     */
    public void onLogoutResponse(int code, String response) {
        Map<String, String> params = new HashMap<>();
        fillSessionParams(params);
        String sessionId = params.get("4d794d22aa2eae108c045d9fbcb1de0e");
        accountInfo = new AccountInfo();
        RunningTimeTimer.getInstance().setReportEnabled(false);
        RunningTimeTimer.getInstance().stopTimer();
        RunningTimeTimer.getInstance().setIntervalMillis(Long.MAX_VALUE);
        LogReporter.getInstance().reportLogout(sessionId);
        if (listener != null) {
            listener.onLogoutResponse(code, response);
        }
    }
    /**
     * Codes 700001 to 700003 pass through unchanged. 700005 is logged but not sent to the
     * listener, and any other code becomes 700003; for example 700004 is reported as 700003.
     * LogReporter counts only 700001 as success.
     */
    void onPaymentComplete(int errorCode, PaymentParameters parameters, HashMapParcelable result) {
        String sessionId = result.get("4d794d22aa2eae108c045d9fbcb1de0e");
        String orderId = result.get("202a44b67fc5f29b716240e7768c061b");
        String extData = result.get("2082edd82242df3734b50bd782937904");
        LogReporter.getInstance().reportPayment(sessionId, orderId, parameters, errorCode == 700001, extData);
        switch (errorCode) {
            case 700001:
                notifyPayResult(700001, extData);
                break;
            case 700002:
                notifyPayResult(700002, extData);
                break;
            case 700003:
                notifyPayResult(700003, extData);
                break;
            case 700005:
                break;
            default:
                notifyPayResult(700003, extData);
                break;
        }
    }
    /**
     * Every order result is logged, but only 600003 reaches the listener, as the pay failure
     * 700003.
     */
    void reportPaymentResult(int responseCode, PaymentParameters parameters, HashMapParcelable result) {
        String sessionId = result.get("4d794d22aa2eae108c045d9fbcb1de0e");
        String orderId = result.get("202a44b67fc5f29b716240e7768c061b");
        String extData = result.get("2082edd82242df3734b50bd782937904");
        LogReporter.getInstance().reportOrder(sessionId, orderId, parameters, responseCode == 600001, extData);
        if (responseCode == 600003) {
            notifyPayResult(700003, extData);
        }
    }
    /**
     * Success continues to server authorization for the session. Any other code goes straight to
     * the login listener with the content as its message.
     */
    void handleAuthResponse(int code, String content, String sessionId) {
        if (code == 200001) {
            AuthRequester.authorize(config, sessionId);
        } else {
            notifyLoginResult(code, new MangoToken(content));
        }
    }
    /**
     * A waiting requestCertificate listener takes priority over a flow chain with the same id. The
     * type parses with a default of -1 and the age with a default of 0, and type 0 means
     * certified; for example "0" and "20" give Certification(true, 20), while a missing type gives
     * false. The account is updated only on 300002 for the current session.
     */
    void handleCertification(int errorCode, String reason, int requestId, HashMapParcelable result) {
        CertificateListener listener = certificateListeners.get(requestId);
        if (listener != null) {
            certificateListeners.remove(requestId);
            String sessionId = result.get("4d794d22aa2eae108c045d9fbcb1de0e");
            String tokenType = result.get("5731e529e05d65c3d92511e63b2f49cb");
            String age = result.get("25110edfd814c6b303b7173a3c756ad7");
            int category = TypeConverter.toInteger(tokenType, -1);
            int years = TypeConverter.toInteger(age, 0);
            if (errorCode == 300002 && !TextUtils.isEmpty(sessionId) && sessionId.equals(accountInfo.getSessionId())) {
                accountInfo.setRealNameInfo(category == 0, years);
            }
            listener.onCertificateFinish(errorCode, new Certification(category == 0, years));
            return;
        }
        // With no listener, the result goes to the chain under this id. If there is neither, the
        // removals below only clear the id.
        FlowChain chain = flowChains.get(requestId);
        if (chain != null) {
            chain.dispatchResult(errorCode, reason, result);
        } else {
            certificateListeners.remove(requestId);
            flowChains.remove(requestId);
        }
    }
    /**
     * The entry is removed before the null check. On 400002 for the current session the account is
     * marked real-named with the parsed age whatever the type, while the listener still gets type
     * == 0 as its status.
     */
    void handleQueryCertification(int errorCode, String reason, int requestId, HashMapParcelable result) {
        QueryCertificationListener listener = queryCertificateListeners.get(requestId);
        queryCertificateListeners.remove(requestId);
        if (listener != null) {
            String sessionId = result.get("4d794d22aa2eae108c045d9fbcb1de0e");
            String tokenType = result.get("5731e529e05d65c3d92511e63b2f49cb");
            String age = result.get("25110edfd814c6b303b7173a3c756ad7");
            int category = TypeConverter.toInteger(tokenType, -1);
            int years = TypeConverter.toInteger(age, 0);
            if (errorCode == 400002 && !TextUtils.isEmpty(sessionId) && sessionId.equals(accountInfo.getSessionId())) {
                accountInfo.setRealNameInfo(true, years);
            }
            listener.onQueryCertificationFinish(errorCode, new QueryCertification(category == 0, years));
        }
    }

    public String getAppId() {
        return config.getAppId();
    }
    public String getAppKey() {
        return config.getAppKey();
    }
    public String getChannelId() {
        return config.getChannelId();
    }
    public Application getApplication() {
        return application;
    }
    /**
     * Each lifecycle hook follows one pattern: the activity delegate is called only when
     * ActivityBridgeManager does not report the activity as tracked for that hook's flag value.
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x800000)) {
            activityBridge.onWindowFocusChanged(activity, hasFocus);
        }
    }
    /**
     * The running-time timer is told before the tracking check, so play time follows every
     * activity, tracked or not.
     */
    void onActivityStarted(Activity activity) {
        RunningTimeTimer.getInstance().onActivityStarted(activity);
        int params = 0x80;

        if (!ActivityBridgeManager.get().isTracked(activity, params)) {
            activityBridge.onStart(activity);
        }
    }
    void onPause(Activity activity) {
        RunningTimeTimer.getInstance().onActivityPaused(activity);
        int params = 0x800;

        if (!ActivityBridgeManager.get().isTracked(activity, params)) {
            activityBridge.onPause(activity);
        }
    }
    void onStop(Activity activity) {
        RunningTimeTimer.getInstance().onActivityStopped(activity);
        int params = 0x200;

        if (!ActivityBridgeManager.get().isTracked(activity, params)) {
            activityBridge.onStop(activity);
        }
    }
    /**
     * isSubprocess is accepted but not used; the call is always forwarded.
     */
    public void onLowMemory(Application application, boolean isSubprocess) {
        applicationBridge.onLowMemory(application);
    }
    /**
     * As in onActivityStarted, the timer is notified before the tracking check.
     */
    void onDestroy(Activity activity) {
        RunningTimeTimer.getInstance().onActivityDestroyed(activity);
        int params = 0x20;

        if (!ActivityBridgeManager.get().isTracked(activity, params)) {
            activityBridge.onDestroy(activity);
        }
    }
    public void onTrimMemory(Application application, int level, boolean isSubprocess) {
        applicationBridge.onTrimMemory(application, level);
    }
    public void onConfigurationChanged(Application application, Configuration newConfig, boolean isSubprocess) {
        applicationBridge.onConfigurationChanged(application, newConfig);
    }
    void onSaveInstanceState(Activity activity, Bundle outState) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x8000000)) {
            activityBridge.onSaveInstanceState(activity, outState);
        }
    }
    void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x80000000L)) {
            activityBridge.onConfigurationChanged(activity, newConfig);
        }
    }
    void onPostCreate(Activity activity, Bundle savedInstanceState) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x8)) {
            activityBridge.onPostCreate(activity, savedInstanceState);
        }
    }
    void onBackPressed(Activity activity) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x200000)) {
            activityBridge.onBackPressed(activity);
        }
    }
    /**
     * A subprocess keeps the session.
     */
    public void onTerminate(Application application, boolean isSubprocess) {
        if (!isSubprocess) {
            NetworkApi.clearSession();
        }
        applicationBridge.onTerminate(application);
    }
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x2000000)) {
            activityBridge.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
    void onResume(Activity activity) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x2000)) {
            activityBridge.onResume(activity);
        }
    }
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x20000000)) {
            activityBridge.onRestoreInstanceState(activity, savedInstanceState);
        }
    }
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x200000000L)) {
            activityBridge.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * application is set before anything else, so later toasts and preferences can use it. Config,
     * listeners and the base URL are loaded only in the main process. An empty base URL ends the
     * process, because network calls need it. The bridge attach runs in both cases.
     */
    public void attachBaseContext(Application app, Context context, boolean isSubprocess) {
        // Stored before the subprocess check, so subprocesses also have an application for toasts.
        this.application = app;
        if (!isSubprocess) {
            config.init(app, context);
            HashMap<String, Boolean> serviceInfo = config.getApplicationListeners();
            applicationBridge.loadListeners(app, serviceInfo);
            String baseUrl = config.getUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                Log.e(TAG, "# >>> [F] 请检查配置文件");
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            } else {
                NetworkApi.setBaseUrl(baseUrl);
            }
        }
        applicationBridge.attachBaseContext(app, context, isSubprocess);
    }

    /**
     * Sets application again and forwards isSubprocess to the application delegate unchanged.
     */
    public void onCreate(Application app, boolean isSubprocess) {
        this.application = app;
        applicationBridge.onCreate(app, isSubprocess);
    }

    void onAttach(Activity activity, Context context) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x2)) {
            activityBridge.onAttach(activity, context);
        }
    }

    void onNewIntent(Activity activity, Intent intent) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x20000)) {
            activityBridge.onNewIntent(activity, intent);
        }
    }

    void onRestart(Activity activity) {
        if (!ActivityBridgeManager.get().isTracked(activity, 0x8000)) {
            activityBridge.onRestart(activity);
        }
    }

    /**
     * A delay of 0 still queues the runnable behind earlier messages, so it never runs inline,
     * even when called on the main thread.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }
    void postDelayed(Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        } else {
            Log.e(TAG, "# >>> [F] handler is null");
        }
    }
    /**
     * The handler is used when present, so the runnable is queued even from the main thread. The
     * activity's runOnUiThread is only a fallback, and with neither the runnable is dropped.
     */
    void runOnMainThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Both holders create their manager on first use through the JVM class-initialization lock.
     */
    private static class UserPluginHolder {
        private static final UserPluginManager instance = new UserPluginManager();
    }
    private static class PaymentPluginHolder {
        private static final PayPluginManager instance = new PayPluginManager();
    }
}
