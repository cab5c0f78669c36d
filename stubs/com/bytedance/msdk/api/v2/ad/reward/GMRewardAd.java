// Stand-in for the GroMore ad mediation SDK (com.bytedance.msdk), called members only.
// No ad network is reached: a load succeeds once the SDK is initialized and an ad unit id is given,
// and a shown ad plays to its end and earns its reward.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GMRewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean ready;
    private GMRewardedAdListener rewardAdListener;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, final GMRewardedAdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GMMediationAdSdk.configLoadSuccess()) {
                    callback.onRewardVideoLoadFail(new AdError(-1, "SDK not initialized"));
                } else if (TextUtils.isEmpty(adUnitId)) {
                    callback.onRewardVideoLoadFail(new AdError(-2, "no ad unit id"));
                } else {
                    ready = true;
                    callback.onRewardVideoAdLoad();
                    callback.onRewardVideoCached();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.rewardAdListener = listener;
    }

    /**
     * The stand-in never offers to play an ad again, so this listener is not called.
     */
    public void setRewardPlayAgainListener(GMRewardedAdListener listener) {
    }

    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener listener = rewardAdListener;
        if (null == listener) {
            return;
        }
        if (!ready || null == activity || activity.isFinishing()) {
            listener.onRewardedAdShowFail(new AdError(-3, "ad not ready"));
            return;
        }
        ready = false;
        listener.onRewardedAdShow();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Video completion, the reward and the close all run in one main-thread task
                // straight after the ad is shown. The real SDK calls them when the video ends and
                // when the user closes the ad.
                listener.onVideoComplete();
                final Map<String, Object> customData = new HashMap<String, Object>();
                customData.put("isGroMoreServerSideVerify", false);
                customData.put("adnName", "pangle");
                customData.put("transId", UUID.randomUUID().toString());
                listener.onRewardVerify(new RewardItem() {
                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        return customData;
                    }
                });
                listener.onRewardedAdClosed();
            }
        });
    }

    public void destroy() {
        ready = false;
        rewardAdListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
