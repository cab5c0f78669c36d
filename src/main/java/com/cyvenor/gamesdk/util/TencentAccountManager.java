package com.cyvenor.gamesdk.util;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util2.ResourceIds;

/**
 * The official customer-service QQ account, a setting shipped in the string resource
 * imgo_game_sdk_official_qq.
 */
public final class TencentAccountManager {

    private TencentAccountManager() {
    }

    public static String getOfficialQQ() {
        return ImgoGameApplicationWrapper.getResources().getString(ResourceIds.getStringId("imgo_game_sdk_official_qq"));
    }
}
