/*
 * Tests the account SDK's anti-addiction heartbeat. setUp starts the local server, hands a plain
 * activity to AntiAddictionManager and clears the login listener. login() runs LoginPresenter2
 * with a minimal view and returns the user info the login cached. periodsUntil advances time one
 * gather period at a time, sleeping between steps so HTTP replies can arrive. One test uses its
 * own HttpServer, OnlineServer, and swaps its reply between beats to script error codes, a
 * closable tip and the final blocking tip. tearDown releases the manager and clears killed-process
 * records.
 */
package com.cyvenor.gamesdk.antiaddiction;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Process;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.listener.LogoutListener;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.params.AccountLoginParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.network.NetworkManager;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account SDK's anti-addiction: the heartbeat to the online URL, its tips and the play-time
 * reports, after a login as the login screen's presenter completes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Starts the server the account calls go to; the call is repeated in the custom-server
        // test's finally block for the tests after it.
        ScreenTestSupport.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // As the SDK's onCreate does for the game's activity.
        AntiAddictionManager.getInstance().setActivity(game);
        // The logins here are this test's own: no game listener is told of them.
        SdkEventProxy.getInstance().setLoginListener(null);
    }

    @After
    public void tearDown() {
        // Releases the manager so no heartbeat of this test keeps running into the next.
        AntiAddictionManager.getInstance().release();
        ShadowProcess.clearKilledProcesses();
    }

    /** An account on the stand-in server, certified with this id card. */
    private static String certifiedAccount(String idCard) throws Exception {
        // nanoTime gives a new account on each call, so no play time from earlier tests counts
        // against it.
        String account = "aa" + System.nanoTime();
        JSONObject user = ScreenTestSupport.call("passport/login?username=" + account + "&password=pw").getJSONObject("data");
        ScreenTestSupport.call("passport/realName?ticket=" + user.getString("ticket") + "&unionId="
                + user.getString("unionId") + "&name=Li&idCard=" + idCard);
        return account;
    }

    /** A password login through the login presenter, as the login screen runs it. */
    private ImgoGameUserInfo login(String account) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<ImgoExceptionInfo> failure = new AtomicReference<>();
        // The view only records success or failure; every other callback does nothing and it has
        // no presenter.
        LoginContract.LoginView view = new LoginContract.LoginView() {
            @Override
            public void toggleLoadingViewVisibility(boolean visibility) {
            }

            @Override
            public void onLoginSuccess() {
                done.set(true);
            }

            @Override
            public void showSmsCodeLogin() {
            }

            @Override
            public void hideSoftInput() {
            }

            @Override
            public void showAccountLogin(String userInfo) {
            }

            @Override
            public Activity getHostActivity() {
                return game;
            }

            @Override
            public LoginPresenter2 getPresenter() {
                return null;
            }

            @Override
            public void onExceptionInfo(ImgoExceptionInfo exception) {
                failure.set(exception);
            }

            @Override
            public void onRequestVerifyMsgSuccess() {
            }
        };
        AccountLoginParams params = new AccountLoginParams();
        params.account = account;
        params.password = "pw";
        LoginPresenter2 presenter = new LoginPresenter2(null, view);
        presenter.loginWithAccount(params);
        // Waits for either outcome, so a failed login ends the wait instead of timing out.
        ScreenTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.get() || failure.get() != null;
            }
        });
        // A recorded failure here means the login did not succeed.
        assertNull(failure.get());
        // Both are held weakly by the request and the presenter.
        assertNotNull(view);
        assertNotNull(presenter);
        // The login fills this cache, and the rules and session id are read from it.
        return UserInfoCache.getInstance().getUserInfo();
    }

    private static JSONObject awaitReport(final BackendServer server, final String sessionId, final int behaviour) throws Exception {
        final AtomicReference<JSONObject> found = new AtomicReference<>();
        ScreenTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every report is scanned on each poll, and the last one matching session id and
                // behaviour is kept. The tests wait for behaviour 1 after a login and 0 after a
                // logout.
                for (JSONObject report : server.playTimeReports()) {
                    if (sessionId.equals(report.getString("si")) && report.getIntValue("bt") == behaviour) {
                        found.set(report);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    /** Lets heartbeat periods pass until the condition holds; gives the number of periods. */
    private static int periodsUntil(long periodMillis, Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds. Each advances the looper one period, sleeps 15 ms so network threads
        // can answer, then runs the posted callbacks. It returns how many periods passed before
        // the condition held, which is 0 if it already held.
        for (int periods = 0; periods < 400; periods++) {
            if (condition.call()) {
                return periods;
            }
            ShadowLooper.idleMainLooper(periodMillis, TimeUnit.MILLISECONDS);
            Thread.sleep(15);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("timed out");
    }

    /**
     * True once any dialog has been shown in this test.
     */
    private static final Callable<Boolean> TIP_SHOWN = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return ShadowDialog.getLatestDialog() != null;
        }
    };

    private static String tipText(Dialog tip) {
        // The tip's text view is found by its resource id name.
        return ((TextView) tip.findViewById(ResourceIds.getIdId("tvContent"))).getText().toString();
    }

    @Test
    public void aMinorIsStoppedOnceTheDaysPlayTimeIsUsedUp() throws Exception {
        BackendServer server = ScreenTestSupport.start();
        ImgoGameUserInfo minor = login(certifiedAccount("110101201601011230"));
        ImgoGameUserInfo.AntiAddiction rules = minor.getAntiAddiction();
        JSONObject online = awaitReport(server, rules.getSi(), 1);
        // The online report carries the player's pi.
        assertEquals(minor.getPi(), online.getString("pi"));

        int periods = periodsUntil(rules.getGatherPeriod(), TIP_SHOWN);
        // With integer division, a remaining 2000 ms and a period of 1000 ms give 2, so the tip
        // must need more than two periods.
        assertTrue(periods > rules.getRemainDuration() / rules.getGatherPeriod());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // The blocking tip cannot be cancelled, and its right button ends the process.
        assertFalse(shadowOf(tip).isCancelable());
        assertEquals(rules.getTipsContent(), tipText(tip));
        tip.findViewById(ResourceIds.getIdId("btnRight")).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theServersTipsAreShownAndAFailedBeatUsesNoTime() throws Exception {
        OnlineServer server = new OnlineServer();
        // Heartbeats go to this test's own server; finally stops it and starts the shared server
        // again for the tests after this one.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
        try {
            // The game's activity is destroyed and made again, as on a configuration change. (The
            // network receiver an earlier test registered went with that test's application.)
            ReflectionHelpers.setField(NetworkManager.getInstance(), "networkReceiver", null);
            // Created, destroyed and created again on a new activity; the later assertion that the
            // tip's base context is the new activity checks that the manager moved to it.
            ImgoGameSDK.getInstance().onCreate(game);
            ImgoGameSDK.getInstance().onDestroy(game);
            game = Robolectric.buildActivity(Activity.class).setup().get();
            ImgoGameSDK.getInstance().onCreate(game);
            ImgoGameUserInfo.AntiAddiction rules = new ImgoGameUserInfo.AntiAddiction();
            // 2000 ms remaining at 1000 ms per period.
            rules.setRemainDuration(2000);
            rules.setGatherPeriod(1000);
            rules.setTipsContent("time is up");
            AntiAddictionManager.getInstance().init(rules);
            AntiAddictionManager.getInstance().start();

            // Failed beats (an error code, twice) use no play time.
            server.reply = "{\"code\":1,\"msg\":\"busy\"}";
            // Two error replies and then one success, and still no dialog.
            beats(server, 2);
            server.reply = "{\"code\":0,\"data\":{\"tipsCode\":200}}";
            beats(server, 1);
            assertNull(ShadowDialog.getLatestDialog());

            // A tip the player may close: shown, and the beats go on.
            server.reply = "{\"code\":0,\"data\":{\"tipsCode\":201,\"tipsContent\":\"rest a while\",\"tipsClose\":true}}";
            // A tip the server allows to be closed: it is cancelable, its right button only
            // dismisses it and the process lives on.
            beats(server, 1);
            periodsUntil(1000, TIP_SHOWN);
            final Dialog closable = ShadowDialog.getLatestDialog();
            assertEquals("rest a while", tipText(closable));
            assertSame(game, ((ContextWrapper) closable.getContext()).getBaseContext());
            assertTrue(shadowOf(closable).isCancelable());
            closable.findViewById(ResourceIds.getIdId("btnRight")).performClick();
            assertFalse(closable.isShowing());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));

            // The last period is used up: the beat after it blocks with the login's text.
            server.reply = "{\"code\":0,\"data\":{\"tipsCode\":200}}";
            beats(server, 2);
            periodsUntil(1000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != closable;
                }
            });
            // The blocking tip shows the rules' own text, not the text from a server reply.
            assertEquals("time is up", tipText(ShadowDialog.getLatestDialog()));
            // After blocking, five seconds of looper time bring no further beats.
            int sent = count(server);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Thread.sleep(100);
            assertEquals(sent, count(server));
        } finally {
            server.http.stop(0);
            ScreenTestSupport.start();
        }
    }

    @Test
    public void aLogoutReportsOfflineAndEndsTheBeatsWhileTheNextLoginIsStillStopped() throws Exception {
        BackendServer server = ScreenTestSupport.start();
        String account = certifiedAccount("110101201601011230");
        ImgoGameUserInfo first = login(account);
        final AtomicBoolean loggedOut = new AtomicBoolean();
        ImgoGameSDK.getInstance().logout(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                loggedOut.set(true);
            }

            @Override
            public void onLogoutFailure(int code, String msg) {
            }
        });
        ScreenTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedOut.get();
            }
        });
        // The logout report has behaviour 0 and the player's pi.
        assertEquals(first.getPi(), awaitReport(server, first.getAntiAddiction().getSi(), 0).getString("pi"));
        // Twice the remaining time passes with no dialog, so the beats ended with the logout.
        ShadowLooper.idleMainLooper(first.getAntiAddiction().getRemainDuration() * 2, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // The same account logs in again and is shown the blocking tip once more.
        ImgoGameUserInfo second = login(account);
        periodsUntil(second.getAntiAddiction().getGatherPeriod(), TIP_SHOWN);
        assertEquals(second.getAntiAddiction().getTipsContent(), tipText(ShadowDialog.getLatestDialog()));
    }

    /** Answers the heartbeat with the body set last and counts the beats. */
    private static class OnlineServer {
        /**
         * Bound to a free local port.
         */
        final HttpServer http;
        /**
         * Read by the test's wait conditions while the server thread counts.
         */
        final AtomicInteger beats = new AtomicInteger();
        /**
         * Volatile, since the test thread writes it and the server's handler thread reads it.
         */
        volatile String reply;

        OnlineServer() throws IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/antiaddiction/online", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    // The reply is taken before the beat counts, so a test that sets the next
                    // reply once it sees the count cannot change this beat's answer.
                    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                    beats.incrementAndGet();
                    // The length given is the exact body length, so the client reads a fixed-size
                    // reply.
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                }
            });
            http.start();
        }
    }

    private static int count(OnlineServer server) {
        return server.beats.get();
    }

    private static void beats(final OnlineServer server, int beats) throws Exception {
        // Waits until the count has grown by the given number, one period at a time.
        final int target = count(server) + beats;
        periodsUntil(1000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(server) >= target;
            }
        });
        // Gives the client time to handle the last reply before the test changes the next one.
        Thread.sleep(50);
    }
}
