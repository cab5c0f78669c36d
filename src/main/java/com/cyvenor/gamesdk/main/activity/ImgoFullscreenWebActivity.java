/*
 * Opens the same web screen as ImgoWebActivity, with all its behaviour inherited, but targets this
 * class and a separate layout.
 */
package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ImgoFullscreenWebActivity extends ImgoWebActivity {
    /**
     * Hides the parent's static openWeb of the same signature, so the intent names this class.
     */
    public static boolean openWeb(Context context, String url, boolean hideNavigation, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(context, ImgoFullscreenWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(HIDE_NAVIGATION, hideNavigation);
        // A negative requestCode, or a context that is not an Activity, falls back to a plain
        // startActivity with no result.
        if (requestCode >= 0 && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_fullscreen_web";
    }
}
