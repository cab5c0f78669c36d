/*
 * Process-wide static settings for WeChat and QQ app ids and their enabled flags. The setters
 * store each id in memory and in preferences ("CP_WxAppKey", "CP_QQ_APP_ID"). The getters prefer
 * the in-memory value and otherwise fall back to the stored one, so ids survive a process restart.
 * The enabled flags live only in memory and are false until set.
 */
package com.cyvenor.gamesdk.sdk;

import android.text.TextUtils;

import com.cyvenor.gamesdk.util.PreferencesUtil;

/**
 * 第三方应用配置
 */
public final class ThirdPartyAppConfig {

    // 微信开放平台ID
    private static String wxAppKey;

    private static boolean wxEnabled;

    // 腾讯开放平台ID
    private static String qqAppId;

    private static boolean qqEnabled;

    public static void setWxAppKey(String wxAppKey) {
        ThirdPartyAppConfig.wxAppKey = wxAppKey;
        PreferencesUtil.putString("CP_WxAppKey", wxAppKey);
    }

    public static void setWxEnabled(boolean wxEnabled) {
        ThirdPartyAppConfig.wxEnabled = wxEnabled;
    }

    public static boolean isWxEnabled() {
        return wxEnabled;
    }

    public static String getWxAppKey() {
        // An empty in-memory string also falls back to the stored value.
        if (!TextUtils.isEmpty(wxAppKey)) {
            return wxAppKey;
        }

        return PreferencesUtil.getString("CP_WxAppKey");
    }

    public static void setQqAppId(String qqAppId) {
        ThirdPartyAppConfig.qqAppId = qqAppId;
        PreferencesUtil.putString("CP_QQ_APP_ID", qqAppId);
    }

    public static void setQqEnabled(boolean qqEnabled) {
        ThirdPartyAppConfig.qqEnabled = qqEnabled;
    }

    public static boolean isQqEnabled() {
        return qqEnabled;
    }

    public static String getQqAppId() {
        if (!TextUtils.isEmpty(qqAppId)) {
            return qqAppId;
        }

        return PreferencesUtil.getString("CP_QQ_APP_ID");
    }
}
