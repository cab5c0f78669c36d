/*
 * Parses the login reply into a FullUserResponse, the type AccountInfo's full-profile constructor
 * reads. The envelope is lenient, but the inner account fields are strict. Two blocks are optional
 * and carry defaults: realNameBo with verification and age, and antiAddictionConfigBo with the
 * real-name, behavior, heartbeat and gap settings. av and lv default to "". Only code 0 with
 * non-empty transformed data reaches notifyDataChanged; other replies pass the raw text to
 * notifyBusinessException.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.BaseResponse2;
import com.cyvenor.fusion.network.response.FullUserResponse;

import org.json.JSONObject;

public class UserAccountCallback extends CommonCallback<BaseResponse2> {
    private static final String TAG = "i";

    public UserAccountCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        JSONObject jd = new JSONObject(value);
        final int code = jd.optInt("code", -1);
        final String msg = jd.optString("msg", "");
        boolean isData = code == 0 && jd.has("data");

        if (isData) {
            final String args = jd.optString("data", "");
            final String json = transformDataField(args);

            if (json != null && !TextUtils.isEmpty(json)) {
                final FullUserResponse response = new FullUserResponse();
                response.setCode(code);
                response.setMsg(msg);

                final JSONObject jsonObject = new JSONObject(json);
                // ukey is required; getString throws when it is absent.
                response.setUkey(jsonObject.getString("ukey"));

                //block of sdk info
                final String sdkUserId = jsonObject.getString("sdkUserId");
                final String sdkUserName = jsonObject.getString("sdkUserName");
                final String sdkNickName = jsonObject.getString("sdkNickName");
                final String sdkToken = jsonObject.getString("token");
                final String time = jsonObject.getString("time");
                final String sdkExtension = jsonObject.getString("extension");

                response.setSdkUserId(sdkUserId);
                response.setSdkUserName(sdkUserName);
                response.setSdkNickName(sdkNickName);
                response.setToken(sdkToken);
                response.setTime(time);
                response.setExtension(sdkExtension);

                //realNameBo
                final JSONObject jsonRealNameBo = jsonObject.optJSONObject("realNameBo");
                // With the block present, a missing verify gives false and a missing age gives -1;
                // with it absent, neither setter runs.
                if (jsonRealNameBo != null) {
                    response.setVerified(jsonRealNameBo.optBoolean("verify", false));
                    response.setAge(jsonRealNameBo.optInt("age", -1));
                }

                //antiAddictionConfigBo
                final JSONObject jsonAntiAddictionConfigBo = jsonObject.optJSONObject("antiAddictionConfigBo");
                // Defaults apply key by key: realName 1, behavior 1, heartbeat off, gap 30000. Any
                // non-zero heartbeat, such as 2, counts as on.
                if (jsonAntiAddictionConfigBo != null) {
                    response.setRealName(jsonAntiAddictionConfigBo.optInt("realName", 1));
                    response.setBehavior(jsonAntiAddictionConfigBo.optInt("behavior", 1));
                    response.setHeartbeat(jsonAntiAddictionConfigBo.optInt("heartbeat", 0) != 0);
                    response.setGap(jsonAntiAddictionConfigBo.optInt("gap", 30000));
                }

                response.setAV(jsonObject.optString("av", ""));
                response.setLV(jsonObject.optString("lv", ""));

                notifyDataChanged(response);
                return;
            }
        }

        notifyBusinessException(protocolType, value);
    }
}
