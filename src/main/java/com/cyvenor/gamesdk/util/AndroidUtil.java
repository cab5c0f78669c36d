package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * True when at least one installed activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
