package com.cyvenor.fusion;

import android.content.Context;

import java.util.List;

/**
 * The channel settings (mango_fusion.properties and the permissions asset) as the init, token
 * and agreement steps read them.
 */
public interface FusionEventListener {
    String getAppId();

    String getAppKey();

    String getChannelId();

    String getTokenUrl();

    String getConfig(String key);

    boolean canApplyPermission();

    List<String> getDangerousPermissions(Context context);

    /**
     * Exit mode from the config response's exitPersuade.
     */
    void setMode(int mode);
}
