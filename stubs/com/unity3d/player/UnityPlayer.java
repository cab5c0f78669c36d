// Stand-in for the Unity engine's UnityPlayer view (unity-classes.jar): a plain FrameLayout with the
// members UnityPlayerActivity calls. UnitySendMessage logs each message (tag "Unity") and keeps it,
// as "object.method(argument)", for sentMessages().
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final List<String> messages = new ArrayList<String>();

    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        String message = gameObject + "." + method + "(" + argument + ")";
        Log.i("Unity", message);
        synchronized (messages) {
            messages.add(message);
        }
    }

    /**
     * What the game was told so far, oldest first.
     */
    public static List<String> sentMessages() {
        synchronized (messages) {
            return new ArrayList<String>(messages);
        }
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void lowMemory() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        if (null != lifecycleEvents) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
    }
}
