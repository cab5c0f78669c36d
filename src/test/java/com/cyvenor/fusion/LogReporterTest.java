/*
 * Attaches the Coordinator to the application and starts a local backend server on a free port.
 * NetworkApi is pointed at the server's /fusion/ path, and the plugin layer is initialised with a
 * plain activity. Each test sets a current account, then submits role data or answers a logout.
 * await polls the server's received channel logs, running the main looper between polls, until the
 * report for that event and user arrives, and the test then checks its fields.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel layer's log reports (fusionlog/gather/*) as the channel server receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private BackendServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        NativeLoader.initIfUninitialized(new SystemDelegate());
        Application application = RuntimeEnvironment.getApplication();
        Coordinator.getInstance().attachBaseContext(application, application, false);
        // Port 0 lets the system pick a free port; getPort gives the one bound.
        server = BackendServer.start(0);
        // The base URL is set before the plugin layer is initialised with the game's activity.
        NetworkApi.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/fusion/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Coordinator.onPluginInit(game);
    }

    @After
    public void tearDown() {
        // Stopped after each test, so the next setUp binds a new server.
        server.stop();
    }

    private static AccountInfo account(String sessionId) {
        FullUserResponse response = new FullUserResponse();
        response.setSdkUserId(sessionId);
        response.setSdkUserName("player");
        response.setToken("tok");
        return new AccountInfo(response);
    }

    /** Runs the main looper until the server has the report of this event for this user. */
    private JSONObject await(String event, String userId) throws Exception {
        // At most 500 rounds of a 20 ms sleep plus looper work, about ten seconds, before giving
        // up. Logs are scanned newest first, so the latest matching report is the one returned.
        for (int i = 0; i < 500; i++) {
            List<JSONObject> logs = server.channelLogs();
            for (int j = logs.size() - 1; j >= 0; j--) {
                if (event.equals(logs.get(j).getString("event")) && userId.equals(logs.get(j).getString("userId"))) {
                    return logs.get(j);
                }
            }
            // Runs whatever the network replies posted to the main thread before the next poll.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void roleDataFromTheGameIsLoggedWithTheSession() throws Exception {
        Coordinator.getInstance().setAccountInfo(account("s-role"));
        ExtraDataParameters role = new ExtraDataParameters();
        // The data type is sent as the number 3 and arrives on the server as the string "3".
        role.setDataType(3);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");

        MangoSDK.getInstance().submitExtraData(game, role);

        JSONObject log = await("role", "s-role");
        assertEquals("3", log.getString("dataType"));
        assertEquals("r1", log.getString("roleId"));
        assertEquals("12", log.getString("roleLevel"));
        // The report carries the SDK's own app id.
        assertEquals(MangoSDK.getInstance().getAppId(), log.getString("appId"));
    }

    @Test
    public void logoutIsLoggedForTheSessionThatEnds() throws Exception {
        Coordinator.getInstance().setAccountInfo(account("s-ending"));
        // The report is filed under event "other" with eventType "logout", for the session that
        // was current when the logout came.
        Coordinator.getInstance().onLogoutResponse(500001, "");

        assertEquals("logout", await("other", "s-ending").getString("eventType"));
    }
}
