package com.evlarix.mergeblock;

import android.content.Intent;

import com.cyvenor.gamesdk.sdk.ImgoGameSplashActivity;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's splash: the account SDK's splash with its privacy consent, then the game.
 */
public class GameSplashActivity extends ImgoGameSplashActivity {

    @Override
    protected int splashHoldTime() {
        return 1500;
    }

    @Override
    protected void splashDisplayComplete() {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }
}
