package com.cyvenor.fusion.utils;

import android.app.Activity;

import com.cyvenor.fusion.activity.PromptActivity;

import java.util.Map;

/**
 * A prompt with one close button; the listener gets the prompt's activity when it is pressed.
 */
public class ExitDialog {

    public static void show(Activity activity, String title, String message, String button, final Callback listener) {
        PromptActivity.show(activity, title, message, button, new PromptActivity.ClickListener() {
            @Override
            public void onClicked(Activity prompt, int button, int which, Map<String, String> extra) {
                listener.onExit(prompt);
            }
        });
    }

    public interface Callback {
        void onExit(Activity activity);
    }
}
