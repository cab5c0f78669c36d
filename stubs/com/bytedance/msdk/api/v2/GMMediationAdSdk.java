// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), called members only.
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class GMMediationAdSdk {
    private static volatile boolean configured;

    public static void initialize(Context context, GMAdConfig config) {
        configured = null != config && !TextUtils.isEmpty(config.getAppId());
        Log.d("GMMediationAdSdk", "initialize, app id " + (null == config ? null : config.getAppId()));
    }

    /**
     * True once initialize got a config with an app id; ads load only then.
     */
    public static boolean configLoadSuccess() {
        return configured;
    }

    public static void initUnityForBanner(Activity activity) {
    }
}
