/*
 * Caches the login methods the server allows and turns them into an ImgoThirdPartyConfig.
 * fetchLoginModel stores the returned list as a JSON string under "ImgoGameSDKLoginModel".
 * getThirdPartyConfig reads that string back and maps known tokens to builder calls.
 * getThirdPartyConfig returns null until a fetch has stored a non-empty list, including one stored
 * in an earlier session.
 */
package com.cyvenor.gamesdk.sdk;

import android.text.TextUtils;

import com.cyvenor.gamesdk.main.resp.LoginModelResp;
import com.cyvenor.gamesdk.net.api.LoginApi;
import com.cyvenor.gamesdk.thirdparty.ImgoThirdPartyConfig;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.PreferencesUtil;

import java.util.List;

public class LoginModelManager {
    public static void fetchLoginModel() {
        LoginApi.getInstance().getLoginModel(new LoginApi.ResultCallback<LoginModelResp>() {
            @Override
            public void onSuccess(LoginModelResp resp) {
                // A response without data keeps the previously cached value.
                if (resp.data == null) {
                    return;
                }

                List<String> models = resp.data;
                // An empty list stores "", which makes getThirdPartyConfig return null. A list
                // such as ["qq","1"] is stored as JSON text.
                PreferencesUtil.putString("ImgoGameSDKLoginModel", (models != null && !models.isEmpty()) ? JsonParser.toJsonString(models) : "");
            }

            // Failures are ignored, and the last cached value stays in use.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    public static ImgoThirdPartyConfig getThirdPartyConfig() {
        String jsonString = PreferencesUtil.getString("ImgoGameSDKLoginModel");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            List models = JsonParser.parseList(jsonString);
            if (models == null || models.isEmpty()) {
                return null;
            }

            boolean acceptQQLogin = false;
            boolean acceptWeChatLogin = false;
            boolean acceptSinaLogin = false;
            boolean acceptVisitorLogin = false;
            // Tokens must match exactly. For example, ["qq","1"] enables QQ and visitor login,
            // while WeChat and Sina stay off. Unknown tokens are ignored.
            if (models.contains("qq")) {
                acceptQQLogin = true;
            }
            if (models.contains("wechatSdk")) {
                acceptWeChatLogin = true;
            }
            if (models.contains("weibo")) {
                acceptSinaLogin = true;
            }
            if (models.contains("1")) {
                acceptVisitorLogin = true;
            }

            ImgoThirdPartyConfig.Builder builder = new ImgoThirdPartyConfig.Builder();
            if (acceptQQLogin) {
                builder.acceptQQLogin();
            }
            if (acceptWeChatLogin) {
                builder.acceptWeChatLogin();
            }
            if (acceptSinaLogin) {
                builder.acceptSinaLogin();
            }
            if (acceptVisitorLogin) {
                builder.acceptVisitorLogin();
            }

            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
