package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a player and the device do while the game runs under Robolectric: run the main thread,
 * wait for background requests, and tap what the SDK shows.
 */
final class Game {
    private static int seen;

    private Game() {
    }

    /** Runs the main thread until the condition holds or 15 s of real time have passed. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Waits until the game is told this method and returns the argument it was told last. */
    static String told(final String method) throws Exception {
        final String prefix = "Canvas." + method + "(";
        await(() -> last(prefix) != null);
        String message = last(prefix);
        return message == null ? null : message.substring(prefix.length(), message.length() - 1);
    }

    private static String last(String prefix) {
        String found = null;
        for (String message : UnityPlayer.sentMessages().subList(seen, UnityPlayer.sentMessages().size())) {
            if (message.startsWith(prefix)) {
                found = message;
            }
        }
        return found;
    }

    static boolean wasTold(String method) {
        return last("Canvas." + method + "(") != null;
    }

    /** Whether the app logged a message under this tag containing this text. */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Whether the latest dialog is showing this text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The view of this id name in the activity. */
    static View byName(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** Taps the view showing this text in the activity. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Forgets what the game was told so far. */
    static void forget() {
        seen = UnityPlayer.sentMessages().size();
    }

    /** Taps the view showing this text in the latest dialog. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view under root that shows this text. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
