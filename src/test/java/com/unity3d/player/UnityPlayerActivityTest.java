package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.evlarix.mergeblock.GameApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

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
    private static BackendServer server;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/sdk/");
        NetworkApi.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/fusion/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Game.forget();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Initializes the SDK as the game does, the player agreeing to the agreement if asked. */
    private void init() throws Exception {
        game.mangoSDKInit();
        Game.await(() -> Game.dialogShows("同意") || Game.wasTold("onMangoSDKInitSuccess") || Game.wasTold("onMangoSDKInitFailure"));
        if (Game.dialogShows("同意")) {
            Game.tapInDialog("同意");
        }
    }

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
    public void job01_appStartAttachesTheSdkAndOpensTheGame() {
        assertTrue(ContextProvider.getApplication() instanceof GameApplication);
        assertEquals("10001", MangoMiddleware.getInstance().getAppId());
        assertTrue(game.mUnityPlayer.isShown());
    }

    @Test
    public void job02a_initFailureTellsTheGameWhy() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        NetworkApi.setBaseUrl("http://127.0.0.1:" + closed + "/fusion/");
        init();
        assertFalse(Game.told("onMangoSDKInitFailure").isEmpty());
    }

    @Test
    public void job02b_initSucceeds() throws Exception {
        init();
        assertEquals("", Game.told("onMangoSDKInitSuccess"));
    }

    @Test
    public void job03a_loginByPassword() throws Exception {
        init();
        game.mangoSDKLogin();
        Activity login = next();
        Game.tap(login, "其他方式登录");
        ((EditText) Game.byName(login, "et_accountLogin_account")).setText("13800000010");
        ((EditText) Game.byName(login, "et_accountLogin_pwd")).setText("secret");
        Game.byName(login, "iv_accountLogin_entryGame").performClick();
        // A new account is asked for its real name first (job 4).
        Activity certification = next();
        ((EditText) Game.byName(certification, "et_user_certification_account")).setText("张三");
        ((EditText) Game.byName(certification, "et_user_certification_id_info")).setText("11010519491231002X");
        Game.byName(certification, "user_center_certification_save").performClick();
        String[] user = Game.told("onMangoSDKLoginSucess").split("\\|");
        assertFalse(user[0].isEmpty());
        assertFalse(user[1].isEmpty());
    }
}
