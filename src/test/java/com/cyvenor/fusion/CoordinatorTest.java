package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.network.ChannelTestServer;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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

        // The platform SDK answers at once when it is not initialized or logged in (the state an
        // earlier test left), and opens its pay screen when it is.
        final ShadowActivity shadow = shadowOf(activity);
        ChannelTestServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.last("fusionlog/gather/order", "eventType", "pay") != null
                        || shadow.peekNextStartedActivity() != null;
            }
        });
        Map<String, String> order = server.last("fusion/sdk/order/create");
        assertEquals("c42", order.get("uid"));
        assertEquals("cp-1", order.get("cpOrderId"));
        assertEquals("600", order.get("amount"));
        // ImgoPay gets the user and the platform's order id from the native dispatch.
        Intent payScreen = shadow.getNextStartedActivity();
        if (payScreen != null) {
            assertEquals(ImgoPayActivity.class.getName(), payScreen.getComponent().getClassName());
            ImgoPaymentInfo info = payScreen.getParcelableExtra("payment_info");
            assertEquals("F1", info.getExt());
        } else {
            Map<String, String> payment = server.last("fusionlog/gather/order", "eventType", "pay");
            assertEquals("c42", payment.get("userId"));
            assertEquals("F1", payment.get("orderId"));
        }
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
