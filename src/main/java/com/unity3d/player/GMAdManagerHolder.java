/*
 * Builds the GroMore mediation configuration and starts the mediation SDK once per process. init
 * calls doInit, which calls buildV2Config and passes the result to GMMediationAdSdk.initialize,
 * then sets a static flag so later calls do nothing. The static channel field picks the app ID
 * inside buildV2Config, so it must be set before the first init call. buildV2Config also fills
 * user segment info, Pangle options, privacy answers and local extras with fixed values.
 * initUnitySdkBanner is a separate call into the SDK for Unity banners.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.HashMap;
import java.util.Map;

public class GMAdManagerHolder {
    private static boolean sInit;
    /**
     * Read only while the config is built, so a change after the first init has no effect. It
     * starts as MMY.
     */
    public static ChannelType channel = ChannelType.MMY;

    /**
     *穿山甲 v2 SDK 基础配置：按渠道选择 AppId，并设置用户分群、穿山甲选项与隐私配置。
     */
    public static GMAdConfig buildV2Config(Context context) {
        // Every segment field is a fixed literal, so all users report the same segment data.
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId("msdk-demo");
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel("msdk-channel");
        userInfoForSegment.setSubChannel("msdk-sub-channel");
        userInfoForSegment.setAge(999);
        userInfoForSegment.setUserValueGroup("msdk-demo-user-value-group");
        Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfoForSegment.setCustomInfos(customInfos);

        String appId;
        // Each channel maps to its own app ID. Default and any value without a case use the
        // default ID, for example channel = Default gives "YOUR_DEFAULT_APP_ID".
        switch (channel) {
            case HYKB:
                appId = "YOUR_HYKB_APP_ID";
                break;
            case MMY:
                appId = "YOUR_MMY_APP_ID";
                break;
            case MangoTV:
                appId = "YOUR_MANGOTV_APP_ID";
                break;
            case Default:
            default:
                appId = "YOUR_DEFAULT_APP_ID";
                break;
        }

        // Handed to the builder unchanged through setLocalExtra.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("1111", "22222");
        localExtra.put("22222", "33333");
        localExtra.put("44444", "5555");

        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName("merge20")
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)//true开启gromore ab测试模式
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)//是否是包年用户
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)//是否允许弹出通知
                        .setAllowShowPageWhenScreenLock(true)//是否在锁屏场景允许弹出广告
                        .setDirectDownloadNetworkType(
                                4,
                                3)
                        .setIsUseTextureView(true) //使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")//透传应用流量广告标识
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // The privacy answers are constants: adult age group, an empty MAC address and
                    // phone-state access allowed.
                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }
                    @Override
                    public String getMacAddress() {
                        return "";
                    }
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                })
                .setLocalExtra(localExtra)
                .build();
    }

    /**
     * These are the values the switch in buildV2Config maps to app IDs.
     */
    public enum ChannelType {
        Default,
        HYKB,
        MMY,
        MangoTV,
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // After the first successful call, this does nothing, because doInit checks sInit.
        doInit(context);
    }

    public static String getAndroidId(Context context) {
        String androidID = null;
        try {
            // Any exception is caught and printed, and the method then returns null, which
            // setPublisherDid receives in buildV2Config.
            androidID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidID;
    }

    //网盟广告sdk的初始化操作，只执行一次
    private static void doInit(Context context) {
        // sInit is set only after initialize returns, so if initialize throws, the flag stays
        // false and the next init call tries again.
        if (!sInit) {
            Log.d("Unity","doInit: 穿山甲初始化");
            GMMediationAdSdk.initialize(context, buildV2Config(context));
            sInit = true;
        }
    }

    /**
     * 初始化Unity专用的Banner
     */
    public static void initUnitySdkBanner(Activity activity) {
        // This does not check sInit, so this method does not make sure init ran first.
        GMMediationAdSdk.initUnityForBanner(activity);
    }
}
