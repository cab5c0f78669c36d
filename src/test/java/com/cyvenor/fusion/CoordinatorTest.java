/*
 * Attaches the Coordinator singleton to the Robolectric application, with the native loader
 * initialised first, and tests two of its paths. ToastUtils.show called off the main thread must
 * still show its toast, and must show it again once the first is gone. updateCertification must
 * change the stored account only when the session id matches the current one.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.widget.Toast;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.utils.ToastUtils;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Coordinator with its native library (the mangofun stand-in), without the app's start. A payment
 * through it is tested from the game activity (UnityPlayerActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatorTest {
    @Before
    public void setUp() throws Exception {
        // initIfUninitialized leaves an already set loader alone, so running setUp before each
        // test is harmless.
        NativeLoader.initIfUninitialized(new SystemDelegate());
        Application application = RuntimeEnvironment.getApplication();
        Coordinator.getInstance().attachBaseContext(application, application, false);
    }

    @Test
    public void aToastAskedForOffTheMainThreadShowsAndMayShowAgainOnceGone() throws Exception {
        ContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // Two rounds: each waits for the caller thread to end, then runs the main looper three
        // seconds ahead so the posted toast shows and the short toast is over before the next
        // round asks again.
        for (int i = 0; i < 2; i++) {
            Thread caller = new Thread(() -> ToastUtils.show("network busy", Toast.LENGTH_SHORT));
            caller.start();
            caller.join();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * A logged-in account whose post-login steps all pass at once.
     */
    private static AccountInfo account(String sessionId) {
        FullUserResponse response = new FullUserResponse();
        // The session id is the SDK user id given here; being verified at age 30 lets the
        // post-login steps pass at once.
        response.setSdkUserId(sessionId);
        response.setSdkUserName("player");
        response.setToken("tok");
        response.setVerified(true);
        response.setAge(30);
        return new AccountInfo(response);
    }

    @Test
    public void certificationUpdatesOnlyTheCurrentSession() {
        Coordinator.getInstance().setAccountInfo(account("c9"));
        CertificationEntity entity = new CertificationEntity();
        entity.setCertificationStatus(true);
        entity.setCertificationAge(17);
        entity.setAV("av2");
        entity.setLV("lv2");

        // A session id other than the current one leaves the account as it was, still at age 30.
        Coordinator.getInstance().updateCertification("other", entity);
        assertEquals(30, AccountManager.getAccountInfo().getAge());

        // For the current session the age becomes 17, the remark takes the AV value "av2", and a
        // token made from the account carries the same age.
        Coordinator.getInstance().updateCertification("c9", entity);
        AccountInfo info = AccountManager.getAccountInfo();
        assertEquals(17, info.getAge());
        assertEquals("av2", info.getRemark());
        assertEquals(17, new MangoToken(info).getCertificationAge());
    }
}
