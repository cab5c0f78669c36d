package com.cyvenor.gamesdk.main.activity;

import android.os.Bundle;

/**
 * Base of the SDK screens that show as a dialog over the game. The manifest gives them the
 * dialog theme; a touch outside the window does not close them, so screens that swallow back
 * (login with intercept, pay routing) cannot be left that way either.
 */
public abstract class BaseDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
    }
}
