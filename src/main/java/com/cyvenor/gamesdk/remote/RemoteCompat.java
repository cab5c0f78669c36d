/*
 * Wraps GameCenterRemote.getPenetrate so callers never get null: a missing result becomes a
 * GameCenterPenetrate with null fields, and the result is logged.
 */
package com.cyvenor.gamesdk.remote;

import android.util.Log;

public class RemoteCompat {

    /**
     * 获取透传信息，获取不到时返回一个空的 {@link GameCenterRemote.GameCenterPenetrate}.
     */
    public static GameCenterRemote.GameCenterPenetrate getPenetrate() {
        GameCenterRemote.GameCenterPenetrate penetrate = GameCenterRemote.getPenetrate();
        if (penetrate == null) {
            penetrate = new GameCenterRemote.GameCenterPenetrate();
        }
        Log.d("RemoteCompat", "Remote.GameCenterPenetrate : " + penetrate);
        return penetrate;
    }


}
