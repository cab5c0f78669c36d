package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.network.ChannelTestServer;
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

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The channel layer's log reports (fusionlog/gather/*) as the channel server receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private ChannelTestServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        NativeLoader.initIfUninitialized(new SystemDelegate());
        Application application = RuntimeEnvironment.getApplication();
        Coordinator.getInstance().attachBaseContext(application, application, false);
        server = new ChannelTestServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Coordinator.onPluginInit(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AccountInfo account(String sessionId) {
        FullUserResponse response = new FullUserResponse();
        response.setSdkUserId(sessionId);
        response.setSdkUserName("player");
        response.setToken("tok");
        return new AccountInfo(response);
    }

    private Map<String, String> await(final String path) throws Exception {
        ChannelTestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.last(path) != null;
            }
        });
        return server.last(path);
    }

    @Test
    public void roleDataFromTheGameIsLoggedWithTheSession() throws Exception {
        Coordinator.getInstance().setAccountInfo(account("s-role"));
        ExtraDataParameters role = new ExtraDataParameters();
        role.setDataType(3);
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");

        MangoSDK.getInstance().submitExtraData(game, role);

        Map<String, String> log = await("fusionlog/gather/role");
        assertNotNull(log);
        assertEquals("s-role", log.get("userId"));
        assertEquals("3", log.get("dataType"));
        assertEquals("r1", log.get("roleId"));
        assertEquals("12", log.get("roleLevel"));
        assertEquals(MangoSDK.getInstance().getAppId(), log.get("appId"));
    }

    @Test
    public void logoutIsLoggedForTheSessionThatEnds() throws Exception {
        Coordinator.getInstance().setAccountInfo(account("s-ending"));
        Coordinator.getInstance().onLogoutResponse(500001, "");

        Map<String, String> log = await("fusionlog/gather/other");
        assertEquals("logout", log.get("eventType"));
        assertEquals("s-ending", log.get("userId"));
    }
}
