/*
 * Logs a minor in through the SDK's login and the middleware's login response, against one local
 * server serving both the /sdk/ and /fusion/ paths. Play time then passes by moving the main
 * looper's clock and firing the due AlarmManager alarm by hand. The tests check the play record,
 * and the prompt and process kill once the server says the day is used up. They also check that
 * time away between onStop and onStart is not counted, and that a logout while away leaves no due
 * alarm. tearDown logs out and clears killed-process records, so each test starts with no session.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.fusion.activity.PromptActivity;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel layer's play time after a login: the play record, the running-time reports on the
 * alarm, and the server's stop.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningTimeTimerTest {
    /**
     * Milliseconds in a minute.
     */
    private static final long MINUTE = 60000L;
    private BackendServer server;
    private Activity game;
    private Application application;

    @Before
    public void setUp() throws Exception {
        NativeLoader.initIfUninitialized(new SystemDelegate());
        application = RuntimeEnvironment.getApplication();
        // As the app start does for this test's application (the channel layer keeps the first).
        ContextProvider.setApplication(application);
        Coordinator.getInstance().attachBaseContext(application, application, false);
        server = BackendServer.start(0);
        // Both base URLs point at the same server, under different paths.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/sdk/");
        NetworkApi.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/fusion/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Coordinator.onPluginInit(game);
    }

    @After
    public void tearDown() {
        // Logging out ends the session and its timer, so no alarm of this test carries into the
        // next.
        Coordinator.getInstance().onLogoutResponse(500001, "");
        server.stop();
        // Cleared so wasKilled reflects only the next test's own kills.
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * The game's login answered by the platform SDK for a player of 10 certified on the account
     * server; gives the channel's user name.
     */
    private String loginAMinor() throws Exception {
        // nanoTime gives a new user name on each call, so records the server kept from earlier
        // logins never match this one.
        String account = "rt" + System.nanoTime();
        // The account is created and then certified with the id card given below.
        JSONObject user = ScreenTestSupport.call("passport/login?username=" + account + "&password=pw").getJSONObject("data");
        ScreenTestSupport.call("passport/realName?ticket=" + user.getString("ticket") + "&unionId="
                + user.getString("unionId") + "&name=Li&idCard=110101201601011230");
        // The SDK login is started before the middleware is handed the login response, which
        // carries the uuid, unionId and ticket from the account server.
        MangoSDK.getInstance().login(game);
        JSONObject data = new JSONObject();
        data.put("uuid", user.getString("uuid"));
        data.put("unionId", user.getString("unionId"));
        data.put("ticket", user.getString("ticket"));
        data.put("realName", true);
        data.put("realStatus", 0);
        data.put("pi", "");
        MangoMiddleware.getInstance().onLoginResponse(200001, null, data.toJSONString());
        // An alarm being scheduled is taken as the sign that the login's play-time steps have
        // finished.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alarms().peekNextScheduledAlarm() != null;
            }
        });
        return account;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    /** Plays for this long; the alarms due go off. */
    private void play(long millis) throws Exception {
        // Moves the main looper's clock ahead, then fires at most one alarm, and only when its
        // trigger time has already come; a second due alarm would wait for the next call.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        ShadowAlarmManager.ScheduledAlarm due = alarms().peekNextScheduledAlarm();
        if (due != null && due.triggerAtTime <= SystemClock.elapsedRealtime()) {
            alarms().fireAlarm(due);
        }
        // Runs the work the fired alarm posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        ScreenTestSupport.waitFor(condition);
    }

    @Test
    public void aMinorsPlayIsRecordedAndStoppedWhenTheServerSaysTheDayIsUsedUp() throws Exception {
        final String account = loginAMinor();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JSONObject record : server.playRecords()) {
                    // The first play record for this user must have playTime "1".
                    if (account.equals(record.getString("userName")) && "1".equals(record.getString("playTime"))) {
                        return true;
                    }
                }
                return false;
            }
        });

        // After an hour of play, started intents are read until one for PromptActivity appears.
        // Each of up to 100 rounds sleeps 20 ms and runs the looper 100 ms so the server's answer
        // can arrive.
        play(60 * MINUTE);
        Intent popup = shadowOf(application).getNextStartedActivity();
        for (int i = 0; i < 100 && (popup == null || !PromptActivity.class.getName().equals(popup.getComponent().getClassName())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            popup = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(popup);
        assertEquals("健康游戏提示", popup.getStringExtra("title"));
        // Once the server stops play, no further alarm is scheduled.
        assertNull(alarms().peekNextScheduledAlarm());

        Robolectric.buildActivity(PromptActivity.class, popup).setup();
        // The prompt's dialog button with this text ends the process.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出游戏").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void eachReportAddsOnlyTheTimePlayedSinceTheLastOneInThisSession() throws Exception {
        // Earlier logins of this process (other tests) count for nothing here.
        loginAMinor();
        // After 20 minutes, onStop cancels the alarm, five hours pass away from the game, and
        // onStart schedules it again.
        ShadowLooper.idleMainLooper(20 * MINUTE, TimeUnit.MILLISECONDS);
        MangoSDK.getInstance().onStop(game);
        assertNull(alarms().peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper(5 * 60 * MINUTE, TimeUnit.MILLISECONDS);
        MangoSDK.getInstance().onStart(game);
        assertNotNull(alarms().peekNextScheduledAlarm());

        // Time counted: 20 minutes before onStop, then 20 more here, so 40 and no prompt. The next
        // 20 make 60, which brings the prompt. If the five hours away counted, the prompt would
        // already come on this first report.
        play(20 * MINUTE);
        // The sleep lets the report's reply arrive before the looper runs its callback.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(application).getNextStartedActivity());

        play(20 * MINUTE);
        Intent popup = null;
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            popup = shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(popup);
        assertEquals(PromptActivity.class.getName(), popup.getComponent().getClassName());
    }

    @Test
    public void aTimerStoppedWhileTheGameIsAwayDoesNotFireWhenItComesBack() throws Exception {
        loginAMinor();
        MangoSDK.getInstance().onStop(game);
        // Logged out while away, so coming back must not find an alarm already due.
        Coordinator.getInstance().onLogoutResponse(500001, "");
        MangoSDK.getInstance().onStart(game);
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // Either no alarm at all, or one whose time is still ahead.
        assertTrue(next == null || next.triggerAtTime > SystemClock.elapsedRealtime());
    }

    private static View find(View view, String text) {
        // Depth first, parent before children; only a TextView's exact text matches, and null is
        // returned when none does.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
