package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.network.ChannelTestServer;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.parameters.PaymentParameters;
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
 * Coordinator with its native library (the mangofun stand-in) and the channel server answered by
 * ChannelTestServer, without the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatorTest {
    private ChannelTestServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        NativeLoader.initIfUninitialized(new SystemDelegate());
        Application application = RuntimeEnvironment.getApplication();
        Coordinator.getInstance().attachBaseContext(application, application, false);
        server = new ChannelTestServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A logged-in account whose post-login steps all pass at once.
     */
    private static AccountInfo account(String sessionId) {
        FullUserResponse response = new FullUserResponse();
        response.setSdkUserId(sessionId);
        response.setSdkUserName("player");
        response.setToken("tok");
        response.setVerified(true);
        response.setAge(30);
        return new AccountInfo(response);
    }

    @Test
    public void coordinatorLoadsItsNativeLibrary() {
        assertNotNull(Coordinator.getInstance());
        assertEquals(Cryptography.encrypt("110101199001011234"), Cryptography.O00oo00oOOo0("110101199001011234"));
    }

    @Test
    public void paymentReachesThePlatformPayPlugin() throws Exception {
        Coordinator.onPluginInit(activity);
        Coordinator.getInstance().setAccountInfo(account("c42"));
        server.reply("fusion/sdk/order/time", "{\"code\":0,\"msg\":\"ok\",\"data\":\""
                + Cryptography.encrypt("{\"time\":1700000000}") + "\"}");
        server.reply("fusion/sdk/order/create", "{\"code\":0,\"msg\":\"ok\",\"data\":\"" + Cryptography.encrypt(
                "{\"orderId\":\"F1\",\"cpOrderId\":\"cp-1\",\"ukey\":\"c42\",\"tm\":\"1\",\"extra\":\"\",\"extension\":{\"uid\":\"c42\"}}") + "\"}");
        PaymentParameters parameters = new PaymentParameters();
        parameters.setOrderId("cp-1");
        parameters.setPrice(600);
        parameters.setProductId("gem60");
        parameters.setProductName("60 gems");
        parameters.setServerId("s1");
        parameters.setRoleId("r1");

        MangoSDK.getInstance().pay(activity, parameters);

        ChannelTestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Map<String, String> log = server.last("fusionlog/gather/order");
                return log != null && "pay".equals(log.get("eventType"));
            }
        });
        Map<String, String> order = server.last("fusion/sdk/order/create");
        assertEquals("c42", order.get("uid"));
        assertEquals("cp-1", order.get("cpOrderId"));
        assertEquals("600", order.get("amount"));
        // The platform SDK answers through ImgoPay with the user and the platform's order id the
        // native dispatch handed it; no platform user is logged in here, so the payment fails.
        Map<String, String> payment = server.last("fusionlog/gather/order");
        assertEquals("c42", payment.get("userId"));
        assertEquals("F1", payment.get("orderId"));
        assertEquals("0", payment.get("result"));
    }

    @Test
    public void certificationUpdatesOnlyTheCurrentSession() {
        Coordinator.getInstance().setAccountInfo(account("c9"));
        CertificationEntity entity = new CertificationEntity();
        entity.setCertificationStatus(true);
        entity.setCertificationAge(17);
        entity.setAV("av2");
        entity.setLV("lv2");

        Coordinator.getInstance().updateCertification("other", entity);
        assertEquals(30, AccountManager.getAccountInfo().getAge());

        Coordinator.getInstance().updateCertification("c9", entity);
        AccountInfo info = AccountManager.getAccountInfo();
        assertEquals(17, info.getAge());
        assertEquals("av2", info.getRemark());
        assertEquals(17, new MangoToken(info).getCertificationAge());
    }
}
