/*
 * Loads rewarded video ads through the mediation SDK for one activity. Each laodAdWithCallback
 * call destroys any previous GMRewardAd, creates a new one for the given ad unit and orientation,
 * and sends the load results to the callback from the constructor. getGMRewardAd gives out the
 * current ad, the print methods only log its state, and destroy releases the ad and lets go of the
 * activity and the callback.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/**
 * 激励视频加载管理：每次加载新建一个广告对象，加载结果交给游戏的回调。
 */
public class AdRewardManager {
    private static final String TAG = "AdRewardManager";

    private Activity mActivity;
    private GMRewardedAdLoadCallback mGMRewardedAdLoadCallback;
    private GMRewardAd mGMRewardAd;
    private String mAdUnitId;

    public AdRewardManager(Activity activity, GMRewardedAdLoadCallback callback) {
        mActivity = activity;
        mGMRewardedAdLoadCallback = callback;
        // The mediation SDK loads no ad before it is initialized.
        GMAdManagerHolder.init(activity);
    }

    public GMRewardAd getGMRewardAd() {
        return mGMRewardAd;
    }

    public void laodAdWithCallback(String adUnitId, int orientation) {
        // The previous ad is destroyed first, so the manager holds at most one ad at a time.
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
        }
        mAdUnitId = adUnitId;
        mGMRewardAd = new GMRewardAd(mActivity, adUnitId);
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setOrientation(orientation)
                .build();
        mGMRewardAd.loadAd(adSlot, mGMRewardedAdLoadCallback);
    }

    public void printLoadAdInfo() {
        Log.d(TAG, "reward ad " + mAdUnitId + " loaded, ready: " + (mGMRewardAd != null && mGMRewardAd.isReady()));
    }

    public void printLoadFailAdnInfo() {
        // Logs only when no ad exists or the current one is not ready.
        if (mGMRewardAd == null || !mGMRewardAd.isReady()) {
            Log.d(TAG, "reward ad " + mAdUnitId + " not ready");
        }
    }

    public void printSHowAdInfo() {
        Log.d(TAG, "reward ad " + mAdUnitId + " shown");
    }

    public void destroy() {
        if (mGMRewardAd != null) {
            mGMRewardAd.destroy();
            mGMRewardAd = null;
        }
        mActivity = null;
        mGMRewardedAdLoadCallback = null;
    }
}
