/*
 * Keeps one process-wide floating buoy and drives its lifecycle. show builds the view lazily
 * through onCreate, attaches it to the window manager once, snaps its x back to the side it last
 * docked on, makes it visible and, if asked, schedules docking. Tapping the buoy sends an
 * analytics report with the cached user's ids and then opens the user center from the Activity
 * given to onCreate. onDestroy removes the view and clears the singleton, so the next getInstance
 * builds a new manager.
 */
package com.cyvenor.gamesdk.suspension;

import android.app.Activity;
import android.content.Intent;

import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;

public class ImgoBuoyManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ImgoBuoyManager sInstance;

    private ImgoBuoyView mBuoyView;

    public static ImgoBuoyManager getInstance() {
        if (sInstance == null) {
            synchronized (ImgoBuoyManager.class) {
                if (sInstance == null) {
                    sInstance = new ImgoBuoyManager();
                }
            }
        }

        return sInstance;
    }

    private ImgoBuoyManager() {

    }

    public void hide() {
        if (mBuoyView != null) {
            mBuoyView.hide();
        }
    }

    public void onCreate(final Activity context) {
        mBuoyView = new ImgoBuoyView(context);
        mBuoyView.addOnGotoUserCenterListener(new ImgoBuoyView.IOnGotoUserCenterListener() {
            @Override
            public void gotoUserCenter() {
                UserInfoCache userInfo = UserInfoCache.getInstance();
                if (userInfo != null) {
                    ImgoAnalysisManager.getInstance().reportBuoy(userInfo.getUuid(), userInfo.getUnionId());
                } else {
                    ImgoAnalysisManager.getInstance().reportBuoy("", "");
                }
                Intent intent = new Intent(context, ImgoUserCenterActivity.class);
                context.startActivity(intent);
            }
        });
    }

    public void onDestroy() {
        if (mBuoyView != null) {
            mBuoyView.destroy();
            mBuoyView = null;
        }

        sInstance = null;
    }

    public void show(Activity activity, boolean adsorb) {
        if (mBuoyView == null) {
            onCreate(activity);
        }

        if (!mBuoyView.isAdded()) {
            mBuoyView.addViewToWindowManager();
        }
        // 重置buoy位置
        mBuoyView.resetPosition();
        mBuoyView.show();
        if (adsorb) {
            mBuoyView.adsorb();
        }
    }
}
