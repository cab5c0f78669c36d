/*
 * Bridges the game middleware to the platform game SDK through one lazily created singleton. init
 * loads the app ids and starts platform initialization, whose result reaches the middleware only
 * once setInitRequested has also been called, in either order. One state value moves from IDLE
 * through INITING and READY to LOGINING and LOGIN, and login, pay, isReady and isLoggedIn gate on
 * it. Listener callbacks update that state, the user fields filled by completeLogin, and the flags
 * for pending SDK logouts and exit, with queued logins carrying results across an SDK logout.
 * Payment, certification and extra-data calls read the stored user fields and answer through the
 * middleware.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoParameters;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.gamesdk.entity.ExtraDataInfo;
import com.cyvenor.gamesdk.entity.IExtraDataInfo;
import com.cyvenor.gamesdk.entity.IInitializeInfo;
import com.cyvenor.gamesdk.entity.IPaymentInfo;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.ImgoInitializeInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.listener.ExitListener;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.listener.PayResultListener;
import com.cyvenor.gamesdk.listener.SDKLogoutMonitor;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgoSDK {
    private static final String TAG = "ImgoSDK";

    /**
     * Filled by loadGameParameters from the middleware parameter "MGAppID" and set on the platform
     * initialize info. It is empty until init runs.
     */
    private String appId = "";

    /**
     * Filled from the middleware parameter "MGWXAppID" and handed to needSupportWeChatLogin before
     * platform initialization.
     */
    private String wxAppId = "";

    /** 是否调用过初始化 */
    private AtomicBoolean platformInitRequested = new AtomicBoolean(false);

    /** 初始化完成（接收到平台的结果即可） */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Replaced on every login call that gets past the exit check. completeLogin is given its value
     * when a login succeeds later or comes from the queue, and being weak, get() may return null
     * once the activity is collected.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Set by completeLogin, and cleared by logout before the platform logout call and by an SDK
     * logout. A failed logout sets it again from state.
     */
    private AtomicBoolean loggedIn = new AtomicBoolean(false);

    /**
     * Set by the SDK logout monitor and consumed by whichever comes first: the next login call or
     * a login cancel or failure callback.
     */
    private AtomicBoolean loginPending = new AtomicBoolean(false);

    /**
     * Makes verifyCertification run at most once per session, because the compareAndSet in
     * submitExtraDataInternal flips it only from false to true.
     */
    private AtomicBoolean certificationVerified = new AtomicBoolean(false);

    /**
     * Set once the player confirms exit. After that, login does nothing and logout results are
     * not forwarded. Only a cancelled exit clears it.
     */
    private AtomicBoolean exiting = new AtomicBoolean(false);

    /**
     * User fields copied from LoginData in completeLogin and blanked by resetState. unionId,
     * loginAccount and nickname go into payment info, and realStatus feeds both certification
     * responses.
     */
    private String uuid;
    private String unionId;
    private String loginAccount;
    private String nickname;
    private boolean realName;
    private int realStatus;

    /**
     * Successful logins received while loginPending is set. login completes only the last one and
     * clears the list, and an SDK logout also clears it.
     */
    private LinkedList<LoginData> pendingLoginResponses = new LinkedList<>();

    /**
     * Role creation time from the last CREATE_ROLE or ENTER_GAME extra data. logout resets it to
     * 0.
     */
    private long roleCreateTime = 0L;

    /**
     * -1 until the platform answers initialization, then 1 on success or 0 on failure.
     * notifyInitializationResult treats any value other than 1 as failure.
     */
    private AtomicInteger initResult = new AtomicInteger(-1);

    /**
     * Message from a failed initialization, or empty after a success. It is passed to the
     * middleware with the result.
     */
    private String initMessage;

    /**
     * Extra-data types that store roleCreateTime. ENTER_GAME also triggers certification
     * verification.
     */
    private static final int TYPE_CREATE_ROLE = 2;
    private static final int TYPE_ENTER_GAME = 3;

    // 实名认证状态
    private static final int TYPE_UNKNOWN = -1;
    /**
     * realStatus values are mapped onto these codes in the certification responses. Any value
     * other than -1, 0, 1 or 2 is reported as CERTIFIED_FAILED (3).
     */
    private static final int TYPE_CERTIFIED = 0;
    private static final int TYPE_CERTIFIED_UNDER_GOING = 1;
    private static final int TYPE_UNCERTIFIED = 2;
    private static final int TYPE_CERTIFIED_FAILED = 3;

    // 状态定义
    private static final int STATE_IDLE = 0x00;
    /**
     * The order of the values matters. isReady tests state >= READY, isLoggedIn tests state >=
     * LOGIN, and login rejects anything below READY.
     */
    private static final int STATE_INITING = 0x01;  // 初始化中
    private static final int STATE_READY = 0x02;    // 就绪
    private static final int STATE_LOGINING = 0x03; // 登录中
    private static final int STATE_LOGIN = 0x04;    // 已登录状态

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ImgoSDK() {
        // nothing
    }

    /**
     * Registered with the platform SDK in initialize. It handles an SDK-side logout by stepping
     * state back, clearing the user and marking the next login as pending.
     */
    private SDKLogoutMonitor logoutMonitor = new SDKLogoutMonitor() {
        @Override
        public void onSDKLogout() {
            // Steps state back. From LOGIN (4) or LOGINING (3) isReady is true, so state becomes
            // READY (2); from INITING (1) it falls to IDLE (0). The login and logout callbacks
            // below use the same step.
            if (isReady()) {
                state.set(STATE_READY);
            } else {
                state.set(STATE_IDLE);
            }

            certificationVerified.set(false);
            // 当前玩家已经登出
            Log.i(TAG, "# >>> [P] onSDKLogout");

            resetState();

            // 更新登录状态
            loggedIn.set(false);

            // While this is set, the next login callback is reported to the middleware as a logout
            // (500001), and a successful login is queued for the next login call.
            loginPending.set(true);
            // Drops any results queued before this logout, so login completes only with a result
            // received afterwards.
            pendingLoginResponses.clear();
        }
    };

    /**
     * Passed to the platform in startLogin. A cancel, a failure or a null user first moves state
     * out of LOGINING. While an SDK logout is pending, each of them answers the middleware with a
     * logout success (500001) instead of a login result.
     */
    private LoginListener loginListener = new LoginListener() {
        // 登录取消是发生在登录过程中取消的动作
        @Override
        public void onLoginCancel() {
            if (isReady()) {
                state.set(STATE_READY);
            } else {
                state.set(STATE_IDLE);
            }

            Log.i(TAG, "# >>> [P] onLoginCancel");

            // getAndSet consumes the pending flag, so only the first callback after an SDK logout
            // turns into a logout response.
            if (loginPending.getAndSet(false)) {
                Log.i(TAG, "# >>> [P] post logout success, onLoginCancel");

                MangoMiddleware.getInstance().onLogoutResponse(
                        500001,
                        "注销成功"
                );
            } else {
                Log.i(TAG, "# >>> [P] onLoginCancel");

                // 200002 reports a cancel. Failures in this class use 200003.
                MangoMiddleware.getInstance().onLoginResponse(
                        200002,
                        "cancel",
                        null
                );
            }
        }

        // 登录失败是发生在登录过程中失败的动作
        @Override
        public void onLoginFailure(int code, String s) {
            if (isReady()) {
                state.set(STATE_READY);
            } else {
                state.set(STATE_IDLE);
            }

            Log.i(TAG, "# >>> [P] login failure: " + s);

            if (loginPending.getAndSet(false)) {
                MangoMiddleware.getInstance().onLogoutResponse(
                        500001,
                        "注销成功"
                );
            } else {
                Log.i(TAG, "# >>> [P] login failure code: " + code);

                MangoMiddleware.getInstance().onLoginResponse(
                        200003,
                        s,
                        null
                );
            }
        }

        // 登录成功是发生在登录过程中成功的动作
        @Override
        public void onLoginSuccess(ImgoGameUserInfo userInfo) {
            // A null user is treated like a failure: state steps back, and a response goes out
            // only if a logout was pending.
            if (userInfo != null) {
                Log.i(TAG, "# >>> [P] login success");

                final LoginData loginData = new LoginData();

                loginData.uuid = userInfo.getUuid();
                loginData.unionId = userInfo.getUnionId();
                loginData.account = userInfo.getAccount();
                loginData.nickname = userInfo.getNickname();
                loginData.ticket = userInfo.getTicket();
                loginData.realName = userInfo.isRealName();
                loginData.realStatus = userInfo.getRealStatus();
                loginData.personalIdentifier = userInfo.getPi();

                // With no SDK logout pending, the login completes at once. Otherwise the result is
                // queued, loginPending stays set, and only a logout response goes out below, so
                // the next login call picks up the queued result.
                if (!loginPending.get()) {
                    Log.i(TAG, "# >>> [P] post login success");

                    completeLogin(activityRef.get(), loginData);
                    return;
                } else {
                    // State stays where the SDK logout left it until a login call takes this entry
                    // from the queue.
                    pendingLoginResponses.addLast(loginData);
                    Log.i(TAG, "# >>> [P] add to login responses wait for pull login");
                    Log.i(TAG, "# >>> [P] post logout success");
                }
            } else {
                if (isReady()) {
                    state.set(STATE_READY);
                } else {
                    state.set(STATE_IDLE);
                }

                // With nothing pending, a null user is only logged, and no response reaches the
                // middleware.
                if (!loginPending.getAndSet(false)) {
                    Log.e(TAG, "# >>> [P] onLoginSuccess, userInfo = null");
                    return;
                }
            }

            // Reached for a queued success and for a null user while a logout was pending. In the
            // queued case loginPending stays set, so the next login call completes from the queue.
            MangoMiddleware.getInstance().onLogoutResponse(
                    500001,
                    "注销成功"
            );
        }
    };

    /**
     * Current lifecycle step, one of the STATE_ constants. It starts at IDLE.
     */
    private AtomicInteger state = new AtomicInteger(STATE_IDLE);

    /**
     * Returns the one shared instance. Every entry point and listener in this class works on its
     * fields.
     */
    public static ImgoSDK getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class. The JVM creates the instance on the first getInstance call and initializes the
     * class only once.
     */
    private static class InstanceHolder {
        private static final ImgoSDK instance = new ImgoSDK();
    }

    /**
     * The initialization outcome is not returned here. It goes to the middleware through
     * notifyInitializationResult.
     */
    public void init(
            Activity activity,
            MangoParameters gameConfig
    ) {
        Log.d(TAG, "# >>> [P] init sdk begin");

        // This must run before initialize, which reads the appId and wxAppId it loads.
        loadGameParameters(gameConfig);

        // 调用平台SDK的初始化
        initialize(activity);
    }

    /**
     * The outcome arrives through exitGame's listener as onExitResponse(true) or
     * onExitResponse(false).
     */
    public void exit(Activity activity) {
        // 调用平台SDK提供退出游戏的方法
        exitGame(activity);
    }

    public void login(Activity activity) {
        if (exiting.get()) {
            // 已退出
            return;
        }

        // Stored before the pending check, so a login completed from the queue, or a later success
        // callback, reads this activity.
        activityRef = new WeakReference<>(activity);

        // After an SDK logout, login does not start a new platform login. It clears the flag and
        // completes with the newest queued result only. If nothing was queued, it returns without
        // any response.
        if (loginPending.getAndSet(false)) {
            Log.d(TAG, "# >>> [P] login continue");

            // If several logins arrived while the flag was set, only the newest is completed and
            // the rest are discarded.
            if (pendingLoginResponses.size() > 0) {
                LoginData loginData = pendingLoginResponses.getLast();

                pendingLoginResponses.clear();

                completeLogin(activityRef.get(), loginData);
            }

            return;
        }

        // The checks run in order: not initialized, then no network, then the platform login. Each
        // failure answers with 200003 and a reason.
        int currentState = state.get();

        // 2、SDK未初始化
        if (currentState < STATE_READY) {
            Log.e(TAG, "# >>> [P] uninitialized");

            // IDLE (0) and INITING (1) fail here. For example, while initialization is running the
            // message is "uninitialized,state:1".
            MangoMiddleware.getInstance().onLoginResponse(
                    200003,
                    "uninitialized," + "state:" + currentState,
                    null
            );
            return;
        }

        // 3、网络异常
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Log.e(TAG, "# >>> [P] network is unavailable");

            MangoMiddleware.getInstance().onLoginResponse(
                    200003,
                    "network is unavailable",
                    null
            );
            return;
        }

        // 4、执行SDK登录
        try {
            // Any exception thrown while starting the platform login is reported as a login
            // failure carrying its message.
            startLogin(activity);
        } catch (Exception e) {
            MangoMiddleware.getInstance().onLoginResponse(
                    200003,
                    e.getMessage(),
                    null
            );
            e.printStackTrace();
        }
    }

    /**
     * True in READY, LOGINING and LOGIN.
     */
    public boolean isReady() {
        return state.get() >= STATE_READY;
    }

    public void logout(Activity activity) {
        // compareAndSet turns a repeated logout into a warning only. User fields and state are
        // reset later, in onLogoutSuccess.
        if (this.loggedIn.compareAndSet(true, false)) {
            // Reset so that extra data sent after logout carries a create time of 0 until the next
            // CREATE_ROLE or ENTER_GAME.
            this.roleCreateTime = 0L;
            // A logout requested by the game cancels any pending SDK-logout handling, so the next
            // login starts a fresh platform login.
            this.loginPending.set(false);
            this.certificationVerified.set(false);

            // 调用平台SDK的SDK注销方法
            startLogout(activity);
        } else {
            Log.w(TAG, "# >>> [P] unable to log off, not logged in");
        }
    }


    /**
     * This reads state, not loggedIn. logout clears loggedIn at once, but state drops only in
     * onLogoutSuccess or an SDK logout.
     */
    public boolean isLoggedIn() {
        return state.get() >= STATE_LOGIN;
    }

    /**
     * Answers from the realStatus stored at login and echoes the given uuid and order id. No
     * platform call is made.
     */
    public void queryCertification(
            Activity activity,
            String uuid,
            int outOrderId
    ) {
        // 回执当前的实名认证状态
        sendCertificationResponse(activity, uuid, outOrderId);
    }

    /**
     * Uses the same status mapping as queryCertification, but answers through
     * onCertificateResponse with code 300002.
     */
    public void reportCertificate(Activity activity,
                                  String uuid,
                                  int outOrderId) {
        // 主动提交当前的实名认证状态
        sendCertificateResult(activity, uuid, outOrderId);
    }

    /**
     * Exceptions from building or submitting the data are printed and swallowed, including the one
     * a null parameters object causes at the first log line.
     */
    public void submitExtraData(
            Activity activity,
            String uuid,
            ExtraDataParameters parameters
    ) {
        try {
            // 提交扩展信息
            submitExtraDataInternal(activity, uuid, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void pay(
            Activity activity,
            String orderId,
            String originParam,
            String entities,
            String payload,
            String prePayId,
            String payType,
            String payNo,
            PaymentParameters parameters
    ) {
        // This default is never sent from here, because every path that reaches
        // notifyPaymentResult below has set 700003. Success (700001) comes only from the platform
        // listener.
        int resultCode = 700001;
        String message = "";

        // 发起支付
        if (!isReady()) {
            resultCode = 700003;
            message = "uninitialized";
        } else if (!isLoggedIn()) {
            resultCode = 700003;
            message = "not logged in";
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            resultCode = 700003;
            message = "network is unavailable";
        } else {
            // 构建支付信息
            final IPaymentInfo paymentInfo = buildPaymentInfo(
                    originParam,
                    entities,
                    payload,
                    prePayId,
                    payType,
                    payNo,
                    parameters
            );

            if (paymentInfo == null) {
                resultCode = 700003;
                message = "incorrect payment parameters";
            } else {
                // Returns without a response. The listener in startPayment reports the outcome
                // later.
                startPayment(activity, orderId, originParam, parameters, paymentInfo);
                return;
            }
        }

        // 通知支付结果
        notifyPaymentResult(
                resultCode,
                orderId,
                originParam,
                parameters,
                message
        );
    }

    /**
     * Both ids are read by key from the middleware's parameter store.
     */
    private void loadGameParameters(MangoParameters gameConfig) {
        // 读取平台参数
        appId = MangoMiddleware.getInstance().getMangoParameter("MGAppID");
        wxAppId = MangoMiddleware.getInstance().getMangoParameter("MGWXAppID");
    }

    private void initialize(Activity activity) {
        // 1、检测SDK是否正在初始化；
        if (state.get() == STATE_INITING) {
            return;
        }
        state.set(STATE_INITING);
        // 2、调用SDK的初始化方法，并实现回调接口的 onInitializeSuccess() 和 onInitializeFailure();
        try {
            // Called before the platform initialize call, with the id that loadGameParameters
            // loaded.
            ImgoGameSDK.getInstance().needSupportWeChatLogin(wxAppId);

            // 监听SDK注销
            ImgoGameSDK
                    .getInstance()
                    .registerSDKLogoutMonitor(logoutMonitor);

            IInitializeInfo infoMgtv = new ImgoInitializeInfo();
            infoMgtv.setAppId(appId);

            ImgoGameSDK
                    .getInstance()
                    .initialize(activity, infoMgtv, new InitializeListener() {
                        @Override
                        public void onInitializeFailure(int code, String msg) {
                            // initialized records that an answer arrived, whatever it was.
                            // initResult 0 and state IDLE record the failure, so login is refused
                            // until a later init succeeds.
                            initialized.set(true);
                            initResult.set(0);
                            state.set(STATE_IDLE);
                            initMessage = msg;
                            notifyInitializationResult();
                        }

                        @Override
                        public void onInitializeSuccess() {
                            initialized.set(true);
                            initResult.set(1);
                            state.set(STATE_READY);
                            initMessage = "";
                            notifyInitializationResult();
                        }
                    });
        } catch (Exception e) {
            // A thrown exception only resets state to IDLE. initialized and initResult are left as
            // they were, so no new result is reported.
            state.set(STATE_IDLE);
            e.printStackTrace();
        }
    }

    private void sendCertificateResult(Activity activity,
                                       String uuid,
                                       int outOrderId) {
        final HashMapParcelable parcelable = new HashMapParcelable();
        // The uuid argument is echoed back, not the uuid stored at login.
        parcelable.append("4d794d22aa2eae108c045d9fbcb1de0e", uuid);

        int realNameStatus = realStatus;
        String msg;
        switch (realNameStatus) {
            case TYPE_UNKNOWN:
                msg = "未知";
                break;
            case TYPE_CERTIFIED:
                msg = "已认证";
                break;
            case TYPE_CERTIFIED_UNDER_GOING:
                msg = "认证中";
                break;
            case TYPE_UNCERTIFIED:
                msg = "未认证";
                break;
            // Out-of-range statuses are folded into 3. For example, a realStatus of 7 is sent as 3
            // with the message "认证失败".
            default:
                realNameStatus = TYPE_CERTIFIED_FAILED;
                msg = "认证失败";
                break;
        }

        parcelable.append("5731e529e05d65c3d92511e63b2f49cb", realNameStatus);
        parcelable.append("25110edfd814c6b303b7173a3c756ad7", -1);

        MangoMiddleware.getInstance().onCertificateResponse(
                300002,
                msg,
                outOrderId,
                parcelable
        );
    }

    /**
     * Same status mapping as sendCertificateResult, but sent through onQueryCertificationResponse
     * with code 400002.
     */
    private void sendCertificationResponse(Activity activity,
                                           String uuid,
                                           int outOrderId) {
        final HashMapParcelable parcelable = new HashMapParcelable();
        parcelable.append("4d794d22aa2eae108c045d9fbcb1de0e", uuid);

        int realNameStatus = realStatus;
        String msg;
        switch (realNameStatus) {
            case TYPE_UNKNOWN:
                msg = "未知";
                break;
            case TYPE_CERTIFIED:
                msg = "已认证";
                break;
            case TYPE_CERTIFIED_UNDER_GOING:
                msg = "认证中";
                break;
            case TYPE_UNCERTIFIED:
                msg = "未认证";
                break;
            default:
                realNameStatus = TYPE_CERTIFIED_FAILED;
                msg = "认证失败";
                break;
        }

        parcelable.append("5731e529e05d65c3d92511e63b2f49cb", realNameStatus);
        parcelable.append("25110edfd814c6b303b7173a3c756ad7", -1);

        MangoMiddleware.getInstance().onQueryCertificationResponse(
                400002,
                msg,
                outOrderId,
                parcelable
        );
    }

    private void submitExtraDataInternal(Activity activity, String uuid, ExtraDataParameters gameExtra) {
        Log.i(TAG, "# >>> [P] extra: " + gameExtra.getDataType() + " - " + gameExtra.toString());

        // Any type outside 1..5 becomes 0, and the check below drops it without reaching the
        // platform. For example, type 6 normalizes to 0 and returns.
        int dataType = normalizeDataType(gameExtra.getDataType());

        if (dataType <= 0 || dataType > 5) {
            return;
        }

        // Certification is verified on the first ENTER_GAME only. logout and an SDK logout clear
        // certificationVerified, so the next session verifies again.
        if (gameExtra.getDataType() == TYPE_ENTER_GAME) {
            if (certificationVerified.compareAndSet(false, true)) {
                verifyCertification(activity, uuid);
            }
        }

        // Both types take the create time the game supplies. Types 4 and 5 reuse the last stored
        // value.
        if (gameExtra.getDataType() == TYPE_CREATE_ROLE) {
            roleCreateTime = gameExtra.getRoleCreateTime();
            Log.i(TAG, "# >>> [P] TYPE_CREATE_ROLE RoleCreateTime: " + roleCreateTime);
        } else if (gameExtra.getDataType() == TYPE_ENTER_GAME) {
            roleCreateTime = gameExtra.getRoleCreateTime();
            Log.i(TAG, "# >>> [P] TYPE_ENTER_GAME RoleCreateTime: " + roleCreateTime);
        }

        IExtraDataInfo extraDataInfo = new ExtraDataInfo();

        extraDataInfo.setDataType(dataType);
        extraDataInfo.setServerId(gameExtra.getServerId());
        extraDataInfo.setServerName(gameExtra.getServerName());

        extraDataInfo.setRoleId(gameExtra.getRoleId());
        extraDataInfo.setRoleName(gameExtra.getRoleName());
        extraDataInfo.setRoleLevel(gameExtra.getRoleLevel());
        extraDataInfo.setRoleVIPLevel(gameExtra.getRoleVIPLevel());

        // The game's party name is sent as the guild name.
        extraDataInfo.setRoleGuildName(gameExtra.getPartyName());

        // Type 1 always sends a create time of 0. Other types send the time last stored from
        // CREATE_ROLE or ENTER_GAME, which is 0 after logout.
        extraDataInfo.setRoleCreateTime(gameExtra.getDataType() == 1 ? 0L : roleCreateTime);
        extraDataInfo.setRoleLevelUpTime(gameExtra.getRoleLevelUpTime());

        // 充值货币
        extraDataInfo.setRoleBalance(gameExtra.getRoleBalance());

        // 角色的战力
        extraDataInfo.setRoleBattlePower(gameExtra.getRoleBattlePower());

        ImgoGameSDK.getInstance().submitExtraData(activity, extraDataInfo);
    }

    /**
     * Passes 1 through 5 through unchanged and maps every other value to 0.
     */
    private int normalizeDataType(int dataType) {
        switch (dataType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Sends nothing unless the uuid is non-empty, the middleware token succeeded and the token
     * belongs to this uuid. Even then certificationVerified stays set, so the session does not try
     * again.
     */
    private void verifyCertification(final Activity activity, final String uuid) {
        if (uuid == null || TextUtils.isEmpty(uuid)) {
            return;
        }

        final MangoToken mangoToken = MangoMiddleware.getInstance().getMangoToken();
        if (!mangoToken.isSuccess()) {
            return;
        }

        if (!uuid.equals(mangoToken.getUserId())) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();

            // A certified token sends status 1 and any other sends 2, together with the token's
            // certification age.
            jsonObject.put("realNameStatus", mangoToken.isCertified() ? 1 : 2);
            jsonObject.put("realNameAge", mangoToken.getCertificationAge());

            final String data = jsonObject.toString();
            MangoMiddleware.getInstance().certificationVerify(
                    uuid,
                    data,
                    new CertificationVerifyCallback() {
                        @Override
                        public void onFinish(CertificationEntity entity, Bundle extra) {
                            // Only a finished verification updates the middleware. Business and
                            // transport errors are ignored, with no retry in this session.
                            MangoMiddleware.getInstance().updateCertification(uuid, entity);
                        }

                        @Override
                        public void onBusinessException(int errorCode, String errorMsg, Bundle extra) {
                            // NOOP
                        }

                        @Override
                        public void onError(int errorCode, String error, Bundle extra) {
                            // NOOP
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLogin(Activity activity) {
        // Set before the platform call. The cancel, failure and completeLogin paths then move it
        // on to READY, IDLE or LOGIN.
        state.set(STATE_LOGINING);

        // 调用平台SDK的登录方法
        Log.i(TAG, "# >>> [P] call mgtv sdk login");
        ImgoGameSDK.getInstance().login(activity, loginListener);
    }

    private void startLogout(Activity activity) {
        // 调用平台SDK的SDK注销方法
        Log.i(TAG, "# >>> [P] call mgtv sdk logout");
        // logout has already cleared loggedIn. This listener either sets it again or finishes the
        // reset.
        ImgoGameSDK.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutFailure(int code, String msg) {
                Log.w(TAG, "# >>> [P] mgtv sdk logout failure: " + code);

                // 注销失败，仍处于登录状态时恢复登录标记
                loggedIn.set(isLoggedIn());

                if (exiting.get()) {
                    Log.w(TAG, "# >>> already exit, do not send logout event");
                    return;
                }

                MangoMiddleware.getInstance().onLogoutResponse(
                        500003,
                        ""
                );
            }

            @Override
            public void onLogoutSuccess() {
                if (isReady()) {
                    state.set(STATE_READY);
                } else {
                    state.set(STATE_IDLE);
                }

                Log.i(TAG, "# >>> [P] mgtv sdk logout success");

                // User fields are cleared before the exit check, so they are blank even when no
                // logout event is sent.
                resetState();

                if (exiting.get()) {
                    Log.w(TAG, "# >>> already exit, do not send logout event");
                    return;
                }

                MangoMiddleware.getInstance().onLogoutResponse(
                        500001,
                        "logout"
                );
            }
        });
    }

    /**
     * Blanks the user identity and sets realStatus to UNKNOWN (-1), which the certification
     * responses then report as "未知".
     */
    private void resetState() {
        uuid = "";
        unionId = "";
        loginAccount = "";
        nickname = "";
        realName = false;
        realStatus = TYPE_UNKNOWN;
    }

    /**
     * State and user fields are set before the middleware is told, so pay and the certification
     * calls already see this user inside that callback. If JSON building fails, success is still
     * reported, with data left as "".
     */
    private void completeLogin(Activity activity, LoginData loginData) {
        // 1、SDK 返回成功，更新登录状态
        loggedIn.set(true);
        state.set(STATE_LOGIN);

        uuid = loginData.uuid;
        unionId = loginData.unionId;
        loginAccount = loginData.account;
        nickname = loginData.nickname;

        realName = loginData.realName;
        realStatus = loginData.realStatus;

        // 2、组装返回参数
        JSONObject jsonObject = new JSONObject();
        String data = "";

        try {
            jsonObject.put("uuid", loginData.uuid);
            jsonObject.put("unionId", loginData.unionId);
            jsonObject.put("ticket", loginData.ticket);
            jsonObject.put("realName", loginData.realName);
            jsonObject.put("realStatus", loginData.realStatus);
            jsonObject.put("pi", loginData.personalIdentifier);

            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 3、回调登录成功
        MangoMiddleware.getInstance().onLoginResponse(
                200001,
                "登录成功",
                data
        );
    }

    /**
     * Only the first call does anything. It marks the result as wanted and sends it if the
     * platform has already answered. If the platform answers later, its callback sends the result
     * instead.
     */
    public void setInitRequested() {
        if (platformInitRequested.compareAndSet(false, true)) {
            // 标记已请求后，尝试通知初始化结果
            notifyInitializationResult();
        }
    }

    private void notifyInitializationResult() {
        if (platformInitRequested.get() && initialized.get()) {
            // compareAndSet(1, 1) works as an equality test that leaves the value at 1. A stored 0
            // from a failed init goes to the failure branch, which is reported with code -1.
            if (initResult.compareAndSet(1, 1)) {
                MangoMiddleware.getInstance().onPlatformInitializationSucceeded(initMessage);
            } else {
                MangoMiddleware.getInstance().onPlatformInitializationFailed(-1, initMessage);
            }
        }
    }

    private void exitGame(final Activity activity) {
        ImgoGameSDK.getInstance().exit(
                activity,
                new ExitListener() {
                    @Override
                    public void onCancel() {
                        // Clearing the flag on cancel lets login work again.
                        exiting.set(false);
                        MangoMiddleware.getInstance().onExitResponse(false);
                    }

                    @Override
                    public void onExit() {
                        // Set before the middleware hears of the exit, so logout callbacks that
                        // arrive afterwards are not forwarded.
                        exiting.set(true);
                        resetState();
                        MangoMiddleware.getInstance().onExitResponse(true);
                    }
                }
        );
    }

    private IPaymentInfo buildPaymentInfo(
            String originParam,
            String entities,
            String payload,
            String prePayId,
            String payType,
            String payNo,
            PaymentParameters parameters
    ) {
        // Without a unionId from a completed login, no payment info is built and pay reports
        // "incorrect payment parameters" (700003).
        if (TextUtils.isEmpty(unionId)) {
            Log.e(TAG, "# >>> [P] union id is empty!");
            return null;
        }

        try {
            IPaymentInfo paymentInfo = new ImgoPaymentInfo();

            // The price is narrowed to int with a plain cast.
            paymentInfo.setPayable((int) parameters.getPrice());
            paymentInfo.setProductId(parameters.getProductId());
            paymentInfo.setProductName(parameters.getProductName());
            paymentInfo.setServerId(parameters.getServerId());
            paymentInfo.setServerName(parameters.getServerName());
            paymentInfo.setUnionId(unionId);
            paymentInfo.setLoginAccount(loginAccount);
            paymentInfo.setNickname(nickname);
            paymentInfo.setRoleId(parameters.getRoleId());
            paymentInfo.setRoleName(parameters.getRoleName());

            paymentInfo.setRoleLevel(parameters.getRoleLevel());
            paymentInfo.setRoleVIPLevel(parameters.getRoleVIPLevel());

            // The guild name is always sent empty here, while submitExtraData sends the party
            // name.
            paymentInfo.setRoleGuildName("");
            paymentInfo.setRoleBalance(parameters.getRoleBalance());
            paymentInfo.setRoleBattlePower(parameters.getRoleBattlePower());
            // originParam goes to the platform as the ext field and is also echoed in the result
            // parcel.
            paymentInfo.setExt(originParam);

            return paymentInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void startPayment(
            final Activity activity,
            final String orderId,
            final String originParam,
            final PaymentParameters parameters,
            IPaymentInfo paymentInfo
    ) {
        // Each listener outcome maps to one middleware code: failure 700003, success 700001,
        // cancel 700002, block 700005. The platform's failure code and message are not passed on.
        ImgoGameSDK.getInstance().pay(activity, paymentInfo, new PayResultListener() {
            @Override
            public void onPayFailure(int code, String msg) {
                notifyPaymentResult(
                        700003,
                        orderId,
                        originParam,
                        parameters,
                        ""
                );
            }

            @Override
            public void onPaySuccess() {
                notifyPaymentResult(
                        700001,
                        orderId,
                        originParam,
                        parameters,
                        ""
                );
            }

            @Override
            public void onPayCancel() {
                notifyPaymentResult(
                        700002,
                        orderId,
                        originParam,
                        parameters,
                        "cancel"
                );
            }

            @Override
            public void onAliPayBlock() {
                notifyPaymentResult(
                        700005,
                        orderId,
                        originParam,
                        parameters,
                        "block"
                );
            }
        });
    }

    private void notifyPaymentResult(
            int resultCode,
            String orderId,
            String originParam,
            PaymentParameters parameters,
            String message
    ) {
        // The parcel carries the order id, originParam and message under fixed keys. The
        // parameters object is passed to the middleware on its own.
        HashMapParcelable paymentParcelable = new HashMapParcelable();

        paymentParcelable.append("4d794d22aa2eae108c045d9fbcb1de0e", orderId);
        paymentParcelable.append("202a44b67fc5f29b716240e7768c061b", originParam);
        paymentParcelable.append("2082edd82242df3734b50bd782937904", message);

        MangoMiddleware.getInstance().onPaymentComplete(
                resultCode,
                parameters,
                paymentParcelable
        );
    }

    /**
     * Snapshot of one platform login result, kept so it can be completed at once or later from the
     * queue.
     */
    private static class LoginData {
        protected String uuid;
        protected String unionId;
        protected String account;
        protected String nickname;
        protected String ticket;
        // 是否完成实名认证
        protected boolean realName;
        // 实名认证状态
        protected int realStatus;
        // 个人身份信息
        protected String personalIdentifier;
    }
}
