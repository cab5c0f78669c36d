/*
 * Starts WeChat login through the WeChat open SDK: the constructor creates and registers an IWXAPI
 * client only when WeChat is enabled in the config and an app key is set, and _authorize sends a
 * SendAuth request for the snsapi_userinfo scope. This class never reports SUCCESS itself; only a
 * failed send produces a FAILURE callback.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.sdk.ThirdPartyAppConfig;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信App的登陆
 */
public final class LoginByWeChat extends ThirdPartyAppLogin {

    private static final String TAG = "LoginByWeChat";

    private IWXAPI mWXAPI;

    public LoginByWeChat() {
        super(App.WECHAT);
        if (ThirdPartyAppConfig.isWxEnabled()) {
            String appKey = ThirdPartyAppConfig.getWxAppKey();
            if (!TextUtils.isEmpty(appKey)) {
                mWXAPI = WXAPIFactory.createWXAPI(ImgoGameApplicationWrapper.getAppContext(), appKey, true);
            }

            // mWXAPI is non-null only when appKey was non-empty, so registration gets a real key.
            if (mWXAPI != null) {
                mWXAPI.registerApp(appKey);
            }
        }

    }

    @Override
    protected boolean _authorize() {
        if (mWXAPI == null) {
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";

        boolean ok = mWXAPI.sendReq(req);
        if (!ok) {
            onResultCallback(ErrorCode.FAILURE, null, null);
        }

        return ok;
    }

    @Override
    public void destroy() {
        // With the client dropped, isAppInstalled returns false, so a later authorize returns
        // false.
        mWXAPI = null;

        super.destroy();
    }

    @Override
    protected String getAppName() {
        return ImgoGameApplicationWrapper.getAppContext().getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_wechat"));
    }

    @Override
    public boolean isAppInstalled() {
        return mWXAPI != null && mWXAPI.isWXAppInstalled();
    }

}
