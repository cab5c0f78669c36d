/*
 * Resolves a cn code and device id pair, trying in order: the pair held in this class, the CnCache
 * and DeviceIdCache values when neither is "UN_KNOW", then a content provider query by app id. A
 * provider hit writes both values back into the caches. A found pair stays in a static field and
 * is returned directly afterwards; failure returns null and leaves the field empty, so the next
 * call tries again.
 */
package com.cyvenor.gamesdk.remote;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.cache.CnCache;
import com.cyvenor.gamesdk.main.cache.DeviceIdCache;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

public final class GameCenterRemote {

    private static final Uri providerUri = Uri.parse("content://com.cyvenor.gamehall.cnprovider/gamehallcn");
    private static GameCenterPenetrate cachedPenetrate = null;


    public static GameCenterPenetrate getPenetrate() {
        if(cachedPenetrate != null){
            return cachedPenetrate;
        }
        String cn = CnCache.getInstance().getCn();
        String did = DeviceIdCache.getInstance().getDeviceId();
        // If either cached value is "UN_KNOW", both are fetched from the provider.
        if (!TextUtils.equals(cn, "UN_KNOW") && !TextUtils.equals(did, "UN_KNOW")) {
            cachedPenetrate = new GameCenterPenetrate();
            cachedPenetrate.cnCode = cn;
            cachedPenetrate.deviceId = did;
            return cachedPenetrate;
        }
        String gameId = AppIdCache.getInstance().getAppId();
        Log.e("Remote", "getCNByGameIdFromRemote gameId : " + AppIdCache.getInstance().getAppId());
        Cursor cursor = null;
        try {
            cursor = ImgoGameApplicationWrapper.getContentResolver()
                    .query(providerUri, new String[]{"CN", "DID"}, "GAME_ID =?", new String[]{gameId}, null);
            // Only the first row is read; columns 0 and 1 follow the CN, DID projection order.
            if (cursor != null && cursor.moveToNext()) {
                String data = cursor.getString(0);
                String did2 = cursor.getString(1);
                CnCache.getInstance().setCn(data);
                DeviceIdCache.getInstance().setDeviceId(did2);
                cachedPenetrate = new GameCenterPenetrate();
                cachedPenetrate.cnCode = data;
                cachedPenetrate.deviceId = did2;
                return cachedPenetrate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    public static class GameCenterPenetrate {
        public String cnCode;
        public String deviceId;


        @Override
        public String toString() {
            return "GameCenterPenetrate{" +
                    "cn='" + cnCode + '\'' +
                    ", did='" + deviceId + '\'' +
                    '}';
        }
    }
}
