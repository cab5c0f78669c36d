package com.cyvenor.android.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Distribution channel of the package, read from the application meta-data "CHANNEL". The
 * packaging tool that writes a Hume channel into the APK is not used by this app, so that channel
 * is empty.
 */
public class ChannelManager {

    private static final String KEY_CHANNEL = "CHANNEL";

    private String packageChannel;

    private ChannelManager() {
    }

    private static class SingletonHolder {
        private static final ChannelManager INSTANCE = new ChannelManager();
    }

    public static ChannelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The value is read once and cached; reload reads it again.
     */
    public synchronized String getPackageChannel(boolean reload) {
        if (packageChannel == null || reload) {
            packageChannel = "";
            try {
                ApplicationInfo info = ImgoGameApplicationWrapper.getPackageManager().getApplicationInfo(
                        ImgoGameApplicationWrapper.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null && metaData.get(KEY_CHANNEL) != null) {
                    packageChannel = String.valueOf(metaData.get(KEY_CHANNEL));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageChannel;
    }

    public String getHumeChannel() {
        return "";
    }
}
