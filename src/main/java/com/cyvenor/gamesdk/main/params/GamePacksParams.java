/*
 * Fields for claiming a game pack. Both ids are required.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Claiming a game pack.
 */
public class GamePacksParams {
    public String unionId;
    public String gamePacksId;

    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(gamePacksId);
    }
}
