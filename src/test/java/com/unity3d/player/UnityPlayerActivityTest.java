package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.MangoApplicationImpl;
import com.cyvenor.fusion.MangoConfigImpl;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.permission.PermissionRequestActivity;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.passport.ImgoAutoLoginActivity;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;
import com.cyvenor.gamesdk.suspension.ImgoBuoyManager;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.evlarix.mergeblock.GameApplication;
import com.evlarix.mergeblock.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.UUID;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs the game asks of the SDK, in the order a player meets them, each started from the game
 * activity against the stand-in server. The SDK keeps its state for the whole run, so later steps
 * build on earlier ones (names give the order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnityPlayerActivityTest {
    /**
     * Used by both the password login and the SMS login, so both reach the same account.
     */
    private static final String MOBILE = "13800000010";
    private static BackendServer server;
    /**
     * Set by e_loginByPasswordAfterCertification. Later tests compare the logged-in player and the
     * server's records against it.
     */
    private static String userId;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the server pick a free port, read back through getPort.
            server = BackendServer.start(0);
        }
        // Both base URLs are set again for every test because the b_ and o_ tests move NetworkApi
        // to a closed port.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/sdk/");
        NetworkApi.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/fusion/");
        // Granted again each time because b_initGoesOnWhenThePermissionRequestEndsUnanswered
        // denies it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game = controller.get();
        Game.forget();
    }

    @AfterClass
    public static void tearDown() {
        // Other test classes in this JVM find the SDK with no player logged in.
        UserInfoCache.getInstance().clearUserInfo();
        server.stop();
    }

    /** Initializes the SDK as the game does, the player agreeing to the agreement if asked. */
    private void init() throws Exception {
        // Waits for whichever comes first: the agreement dialog, success or failure. The dialog
        // appears only until the player has agreed, so later inits skip the tap.
        game.mangoSDKInit();
        Game.await(() -> Game.dialogShows("同意") || Game.wasTold("onMangoSDKInitSuccess") || Game.wasTold("onMangoSDKInitFailure"));
        if (Game.dialogShows("同意")) {
            Game.tapInDialog("同意");
        }
    }

    /**
     * Waits for any started activity, then builds it with its own intent so it runs its normal
     * lifecycle. A class name that cannot be loaded turns into a test failure.
     */
    private Activity next() throws Exception {
        Game.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void a_appStartAttachesTheSdkAndOpensTheGame() {
        assertTrue(ContextProvider.getApplication() instanceof GameApplication);
        // The app id comes from the SDK's configuration as read when the app started.
        assertEquals("10001", MangoMiddleware.getInstance().getAppId());
        assertTrue(game.mUnityPlayer.isShown());

        // An attach given another base stores nothing, and the Application calls after it skip.
        Application app = RuntimeEnvironment.getApplication();
        MangoApplicationImpl unattached = new MangoApplicationImpl();
        // The base passed is a ContextWrapper around the app rather than the app itself.
        unattached.attachBaseContext(app, new ContextWrapper(app));
        unattached.onCreate(app);
        unattached.onConfigurationChanged(app, app.getResources().getConfiguration());
        unattached.onLowMemory(app);
        unattached.onTrimMemory(app, 0);
        unattached.onTerminate(app);
    }

    /** The channel server's address on a port where nothing listens. */
    private static String nowhere() throws Exception {
        // Binding port 0 gets a free port. Try-with-resources closes the socket before returning,
        // so nothing listens on that port afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/fusion/";
        }
    }

    @Test
    public void b_initFailureTellsTheGameWhy() throws Exception {
        // With the channel server unreachable, init must fail and give a non-empty reason.
        NetworkApi.setBaseUrl(nowhere());
        init();
        assertFalse(Game.told("onMangoSDKInitFailure").isEmpty());
    }

    @Test
    public void b_initGoesOnWhenThePermissionRequestEndsUnanswered() throws Exception {
        // The channel server is down, so each init ends, in failure, once the request has ended.
        NetworkApi.setBaseUrl(nowhere());
        // Denied so that init opens the permission request screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The system interrupts the request and answers with empty arrays.
        init();
        // Request code 100 with empty permission and result arrays.
        next().onRequestPermissionsResult(100, new String[0], new int[0]);
        assertFalse(Game.told("onMangoSDKInitFailure").isEmpty());
        // The request screen ends before any answer (the agreement is not asked again).
        Game.forget();
        // Clears queued intents so the wait below finds the new request screen and nothing older.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        game.mangoSDKInit();
        Game.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Destroying the screen right after setup ends it before any permission answer arrives.
        Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().destroy();
        assertFalse(Game.told("onMangoSDKInitFailure").isEmpty());
    }

    @Test
    public void c_initSucceeds() throws Exception {
        init();
        // told returns the text inside the parentheses, so "" means the success call carried no
        // argument.
        assertEquals("", Game.told("onMangoSDKInitSuccess"));
    }

    @Test
    public void d_cancelOnTheLoginScreen() throws Exception {
        // A player with no login kept on this device (other test classes may have left one).
        UserInfoCache.getInstance().clearUserInfo();
        init();
        game.mangoSDKLogin();
        // Pressing back on the login screen must produce the cancel call.
        next().onBackPressed();
        assertEquals("", Game.told("onMangoSDKLoginCancel"));
    }

    @Test
    public void e_loginByPasswordAfterCertification() throws Exception {
        init();
        game.mangoSDKLogin();
        Activity login = next();
        // Switches from the default login form to the account and password form.
        Game.tap(login, "其他方式登录");
        ((EditText) Game.byName(login, "et_accountLogin_account")).setText(MOBILE);
        ((EditText) Game.byName(login, "et_accountLogin_pwd")).setText("secret");
        Game.byName(login, "iv_accountLogin_entryGame").performClick();
        // A new account gives its real name first.
        Activity certification = next();
        ((EditText) Game.byName(certification, "et_user_certification_account")).setText("张三");
        ((EditText) Game.byName(certification, "et_user_certification_id_info")).setText("11010519491231002X");
        Game.byName(certification, "user_center_certification_save").performClick();
        // The success argument holds fields separated by "|". The first field is kept as userId
        // for the later steps.
        String[] user = Game.told("onMangoSDKLoginSucess").split("\\|");
        assertTrue(user[0].length() > 1);
        assertTrue(user[1].length() > 1);
        userId = user[0];
    }

    @Test
    public void f_autoLoginWithTheCachedTicket() throws Exception {
        init();
        game.mangoSDKLogin();
        Activity autoLogin = next();
        // The ticket cached by the previous login sends this login through the auto-login screen,
        // back to the same player.
        assertTrue(autoLogin instanceof ImgoAutoLoginActivity);
        assertEquals(userId, Game.told("onMangoSDKLoginSucess").split("\\|")[0]);
    }

    @Test
    public void g_roleDataReachesTheAnalytics() throws Exception {
        // Submits role data with data type 3. The server event must name that type, role 120011
        // and a userId that userId ends with.
        call("gameSDKSubmitExtraData", 3);
        assertTrue(Game.await(() -> server.events().stream().anyMatch(e -> "role".equals(e.getString("event"))
                && "3".equals(e.getString("dataType")) && "120011".equals(e.getString("roleId"))
                && userId.endsWith(e.getString("userId")))));
    }

    @Test
    public void h_buoyShownOnResumeWhenLoggedInAndHiddenOnPause() throws Exception {
        // The buoy view is read from the manager's private field. It is visible because a player
        // is logged in from the earlier steps.
        View buoy = ReflectionHelpers.getField(ImgoBuoyManager.getInstance(), "mBuoyView");
        assertEquals(View.VISIBLE, buoy.getVisibility());
        controller.pause();
        assertFalse(buoy.getVisibility() == View.VISIBLE);
    }

    @Test
    public void i_payReachesThePayScreenAndEndsUnpaid() throws Exception {
        // Calls the game's pay method with false as its single argument.
        call("gameSDKPay", false);
        Game.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // ImgoPay hands the platform SDK the channel's order id.
        ImgoPaymentInfo info = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                .getParcelableExtra("payment_info");
        Activity pay = next();
        assertTrue(pay instanceof ImgoPayActivity);
        // Waits until the Alipay row exists and is shown before clicking it.
        Game.await(() -> Game.byName(pay, "rl_alipay") != null && Game.byName(pay, "rl_alipay").isShown());
        Game.byName(pay, "rl_alipay").performClick();
        Game.byName(pay, "btn_payment").performClick();
        // The billing stand-in answers unpaid; the game hears 700002 and the channel logs it.
        assertTrue(Game.await(() -> Game.logged("unity", "支付取消")));
        // The channel must log an order pay event for this player under the same order id.
        assertTrue(Game.await(() -> server.channelLogs().stream().anyMatch(log -> "order".equals(log.getString("event"))
                && "pay".equals(log.getString("eventType")) && userId.equals(log.getString("userId"))
                && info.getExt().equals(log.getString("orderId")))));
    }

    @Test
    public void j_exitLeavesItToTheGame() throws Exception {
        final boolean[] exited = new boolean[1];
        // With the default exit mode the SDK hands the exit back through the callback, which sets
        // the flag.
        MangoSDK.getInstance().exit(game, () -> exited[0] = true);
        assertTrue(Game.await(() -> exited[0]));
    }

    @Test
    public void k_logout() throws Exception {
        // Logs out through the game's own method.
        call("gameSDKLogout");
        assertEquals("", Game.told("onMangoSDkLogout"));
        // The cached profile and ticket go with the session.
        assertEquals("", UserInfoCache.getInstance().getUserInfo().getTicket());
    }

    @Test
    public void l_loginBySmsCode() throws Exception {
        init();
        game.mangoSDKLogin();
        Activity login = next();
        ((EditText) Game.byName(login, "et_smscode_login_phone")).setText(MOBILE);
        ImgoSmsCodeView code = (ImgoSmsCodeView) Game.byName(login, "iscl_smscode_login_smscodeInputer");
        // Requests a code, waits for the server to record one for MOBILE, and enters it.
        Game.byName(login, "tv_smscode_request_verifyCode").performClick();
        Game.await(() -> server.lastSmsCode(MOBILE) != null);
        code.setContentText(server.lastSmsCode(MOBILE));
        ((CheckBox) Game.byName(login, "cb_smscode_login_agreement")).setChecked(true);
        Game.byName(login, "btn_smscode_login_entry").performClick();
        // The same mobile number leads back to the account made by the password login.
        assertEquals(userId, Game.told("onMangoSDKLoginSucess").split("\\|")[0]);
    }

    @Test
    public void m_loginByWeChat() throws Exception {
        // With no cached login the login screen opens instead of auto-login.
        UserInfoCache.getInstance().clearUserInfo();
        // WeChat installed, signed as the WeChat SDK expects it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read from the WeChat SDK's own constant so its installed-app check
        // passes.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        init();
        game.mangoSDKLogin();
        Game.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The intent is taken here instead of through next() so the controller stays available for
        // pause and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> login = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Game.tap(login.get(), "其他方式登录");
        Game.byName(login.get(), "iv_accountLogin_thirdpatyWexin").performClick();
        // The WeChat app is asked to authorize, then answers the app's entry activity.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The login screen is paused while the WeChat app is in front.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A random code makes the server create a new account on every run.
        resp.code = UUID.randomUUID().toString();
        resp.state = "wechat_login";
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        reply.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.content = "weixin://sendresp?appid=" + MangoMiddleware.getInstance().getMangoParameter("MGWXAppID");
        args.bundle = reply;
        // Delivers the reply to the app's entry activity the way the WeChat app would.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The entry activity passes the reply on and finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        // Resuming the login screen lets it continue with the reply it received.
        login.resume();
        assertNewPlayerLoggedIn();
        // The account the server made for the code of WeChat's reply.
        assertEquals("wechatNative:" + resp.code, UserInfoCache.getInstance().getLoginAccount());
    }

    @Test
    public void n_loginByQQ() throws Exception {
        UserInfoCache.getInstance().clearUserInfo();
        // The host enables QQ login with its QQ app id; QQ is installed.
        ImgoGameSDK.getInstance().needSupportQQLogin("qq-" + MangoMiddleware.getInstance().getAppId());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        init();
        game.mangoSDKLogin();
        Activity login = next();
        Game.tap(login, "其他方式登录");
        Game.byName(login, "iv_accountLogin_thirdpatyQQ").performClick();
        // The QQ login makes a new account, whose login name starts with "qqNative:".
        assertNewPlayerLoggedIn();
        assertTrue(UserInfoCache.getInstance().getLoginAccount().startsWith("qqNative:"));
    }

    @Test
    public void o_loginFailsWhenTheChannelDoesNotAnswer() throws Exception {
        // Init runs against the working server first. Only then is the channel moved to a closed
        // port, so only the login's channel call fails.
        init();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        NetworkApi.setBaseUrl("http://127.0.0.1:" + closed + "/fusion/");
        game.mangoSDKLogin();
        // The cached ticket still sends the login through the auto-login screen.
        assertTrue(next() instanceof ImgoAutoLoginActivity);
        // The account SDK logged the player in, the channel's token request failed: 200003.
        assertFalse(Game.told("onMangoSDKLoginFailure").isEmpty());
    }

    @Test
    public void p_logoutFailsWhenTheSessionHasEnded() throws Exception {
        // Ends the session directly on the server, so the game's logout below is refused.
        ScreenTestSupport.call("passport/logout?ticket=" + UserInfoCache.getInstance().getTicket());
        call("gameSDKLogout");
        // 500003: the game only logs it.
        assertTrue(Game.await(() -> Game.logged("unity", "logout failure")));
        assertFalse(Game.wasTold("onMangoSDkLogout"));
        // The player is still logged in, so a second logout is sent again.
        ShadowLog.clear();
        call("gameSDKLogout");
        assertTrue(Game.await(() -> Game.logged("unity", "logout failure")));
    }

    @Test
    public void q_exitModeOneAsksThePlayerWhoCanGoOnPlaying() throws Exception {
        // The channel config's exit mode 1: the platform's exit dialog.
        MangoConfigImpl config = ReflectionHelpers.getField(
                ReflectionHelpers.callStaticMethod(Coordinator.class, "getInstance"), "config");
        config.setMode(1);
        final boolean[] exited = new boolean[1];
        MangoSDK.getInstance().exit(game, () -> exited[0] = true);
        assertTrue(Game.await(() -> Game.dialogShows("确定退出游戏吗？")));
        // The continue button's text is read from the SDK's string resources.
        Game.tapInDialog(game.getString(ResourceIds.getStringId("imgo_game_sdk_continue_game")));
        // 800002: the dialog closes and the game runs on.
        assertFalse(Game.dialogShows("确定退出游戏吗？"));
        // The activity keeps running and the exit callback never ran.
        assertFalse(game.isFinishing());
        assertFalse(exited[0]);
    }

    /** A new account gives its real name, then the game hears of the login of another player. */
    private void assertNewPlayerLoggedIn() throws Exception {
        // A different name with the same ID number. The logged-in player must differ from userId.
        Activity certification = next();
        ((EditText) Game.byName(certification, "et_user_certification_account")).setText("李四");
        ((EditText) Game.byName(certification, "et_user_certification_id_info")).setText("11010519491231002X");
        Game.byName(certification, "user_center_certification_save").performClick();
        String[] user = Game.told("onMangoSDKLoginSucess").split("\\|");
        assertFalse(user[0].equals(userId));
    }

    /** Calls one of the game's own SDK calls, as the engine does. */
    private void call(String method, Object... args) throws Exception {
        // Invokes every declared method with this name, making it accessible first. With no match,
        // nothing is called and no error is raised.
        for (Method m : UnityPlayerActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(game, args);
            }
        }
    }
}
