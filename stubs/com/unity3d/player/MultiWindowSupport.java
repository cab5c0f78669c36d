// Stand-in for the Unity engine's MultiWindowSupport (unity-classes.jar), called members only.
package com.unity3d.player;

import android.app.Activity;
import android.os.Build;

public class MultiWindowSupport {
    /**
     * True while the activity shows in a split or free-form window, where the engine keeps
     * running when the activity loses focus.
     */
    public static boolean getAllowResizableWindow(Activity activity) {
        return Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
    }
}
