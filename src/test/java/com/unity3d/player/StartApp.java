package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evlarix.mergeblock.GameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would (README "Start"): the stand-in server on the port the assets
 * name, the Application from the manifest, its launcher activity, the game's splash, the game activity
 * it opens, and
 * the game's first SDK call with the player agreeing. Not part of the suite: -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        BackendServer server = BackendServer.start(18080);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity splash = Robolectric.buildActivity(GameSplashActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        game.mangoSDKInit();
        shadowOf(getMainLooper()).idle();
        Game.tapInDialog("同意");
        Game.await(() -> !UnityPlayer.sentMessages().isEmpty());
        System.out.println("The game was told: " + UnityPlayer.sentMessages());
        server.stop();
    }
}
