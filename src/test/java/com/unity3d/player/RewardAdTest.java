/*
 * Builds the game activity on its own and checks that loading and showing a rewarded ad tells the
 * game exactly one thing: Canvas.onRewardVerify().
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    @Test
    public void rewardedAdLoadsShowsAndTellsTheGameItsReward() {
        // The app start does this; here the game activity is built on its own.
        NativeLoader.initIfUninitialized(new SystemDelegate());
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The message list keeps messages from earlier in the run, so only growth past this count
        // is checked.
        int before = UnityPlayer.sentMessages().size();

        game.loadAndShowRewardAd("101517078");
        // Runs everything posted to the main thread so the ad's load, show and reward steps
        // complete.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one new message.
        assertEquals(before + 1, UnityPlayer.sentMessages().size());
        assertTrue(UnityPlayer.sentMessages().contains("Canvas.onRewardVerify()"));
    }
}
