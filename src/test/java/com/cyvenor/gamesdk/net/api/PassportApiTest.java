/*
 * Each test runs against a fresh BackendServer. setUp attaches the SDK application wrapper through
 * reflection, only if it is not attached yet, because attach is not public. It then starts the
 * server on a free port and points ApiConfig at it; tearDown stops the server. The loginPassword
 * helper turns the callback API into a blocking call, so assertions can run on the returned
 * result.
 */
package com.cyvenor.gamesdk.net.api;

import android.app.Application;
import android.os.Bundle;

import com.cyvenor.gamesdk.main.callback.UserInfoTask;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account calls through the SDK's one client and its response envelope: code 0 carries the
 * user, any other code becomes a failure with the server's code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportApiTest {
    /**
     * A new server is created in each setUp and stopped in each tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The attached state outlives a single test, so attach runs once and later setUps skip it.
        if (!ImgoGameApplicationWrapper.isAttach()) {
            Method attach = ImgoGameApplicationWrapper.class.getDeclaredMethod("attach", Application.class);
            attach.setAccessible(true);
            attach.invoke(null, RuntimeEnvironment.getApplication());
        }
        // Port 0 lets the system choose a free port, which getPort then reports.
        server = BackendServer.start(0);
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/sdk/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginGivesTheUserOrTheServersRefusal() throws Exception {
        // A correct password gives a successful result carrying a non-empty ticket and the account
        // itself.
        RequestCallback.Result<UserInfoResp> ok = loginPassword("13800000001", "secret");
        assertTrue(ok.isSuccess());
        assertFalse(ok.getEntity().data.getTicket().isEmpty());
        assertEquals("13800000001", ok.getEntity().data.getAccount());

        RequestCallback.Result<UserInfoResp> refused = loginPassword("13800000001", "wrong");
        // A refusal becomes a FailureResult with the server's code, 1002, and its message.
        assertTrue(refused instanceof RequestCallback.FailureResult);
        assertEquals(1002, ((RequestCallback.FailureResult) refused).getCode());
        assertEquals("账号或密码错误", ((RequestCallback.FailureResult) refused).getMessage());
    }

    private RequestCallback.Result<UserInfoResp> loginPassword(String account, String password) throws InterruptedException {
        // The latch is released by the callback, and the AtomicReference passes its result safely
        // to the waiting test thread.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<RequestCallback.Result<UserInfoResp>> received = new AtomicReference<>();
        // onResult is overridden, so the task only records the result it is given.
        PassportApi.getInstance().loginPassword(account, password, new UserInfoTask(null, new Bundle()) {
            @Override
            protected void onResult(Result<UserInfoResp> result) {
                received.set(result);
                done.countDown();
            }
        });
        // A callback that never comes fails the test after 10 seconds instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return received.get();
    }
}
