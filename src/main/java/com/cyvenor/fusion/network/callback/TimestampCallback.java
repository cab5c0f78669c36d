/*
 * Reads a server timestamp into a UserAccountResponse. It overrides transform so that reply text
 * which is not JSON is decrypted with Cryptography. The envelope is read leniently, but time is
 * read with getLong, so a data object without it throws out of parseJson. Replies without code 0,
 * data and non-empty transformed data go to notifyBusinessException with the raw value.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.UserAccountResponse;

import org.json.JSONObject;

public class TimestampCallback extends CommonCallback<UserAccountResponse> {
    private static final String TAG = "h";

    public TimestampCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        final JSONObject jd = new JSONObject(value);
        final int code = jd.optInt("code", -1);
        final String msg = jd.optString("msg", "");
        final boolean isData = code == 0 && jd.has("data");

        if (isData) {
            final String args = jd.optString("data", "");
            final String json = transformDataField(args);

            if (json != null && !TextUtils.isEmpty(json)) {
                final UserAccountResponse response = new UserAccountResponse();
                response.setCode(code);
                response.setMsg(msg);

                final JSONObject jsonObject = new JSONObject(json);
                // getLong accepts a JSON number or a numeric string; a missing key throws.
                final long timestamp = jsonObject.getLong("time");
                response.setTime(timestamp);

                notifyDataChanged(response);
                return;
            }
        }

        notifyBusinessException(protocolType, value);
    }

    @Override
    protected String transform(String response) {
        // Null or empty input returns "" without checking or decrypting.
        if (TextUtils.isEmpty(response)) {
            return "";
        }

        // responses that are not plain JSON are encrypted
        boolean isJsonData = JsonChecker.isJsonString(response);
        if (!isJsonData) {
            response = Cryptography.decrypt(response);
        }

        // A null or empty decrypt result becomes "", so transform never returns null.
        response = TextUtils.isEmpty(response) ? "" : response;

        return response;
    }
}
