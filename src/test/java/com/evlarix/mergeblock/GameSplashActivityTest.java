/*
 * Follows the app's start path. It resolves the launcher activity from the package manager's
 * launch intent and builds it. After three seconds on the main looper it expects
 * GameSplashActivity to have been started. It then builds that splash and, after 1.5 seconds more,
 * expects UnityPlayerActivity.
 */
package com.evlarix.mergeblock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the game's splash, which opens the game. */
@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest {

    /**
     * Advances the main looper's clock by wait, then returns the next intent the activity started,
     * or null if it started none.
     */
    private static Intent next(Activity activity, Duration wait) {
        shadowOf(getMainLooper()).idleFor(wait);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theLauncherLeadsThroughTheSplashToTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is taken by name from the launch intent, so the test follows whatever
        // the manifest declares.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        Intent splash = next(launcher, Duration.ofSeconds(3));
        assertEquals(GameSplashActivity.class.getName(), splash.getComponent().getClassName());
        Activity gameSplash = Robolectric.buildActivity(GameSplashActivity.class, splash).setup().get();
        assertEquals(UnityPlayerActivity.class.getName(), next(gameSplash, Duration.ofMillis(1500)).getComponent().getClassName());
    }
}
