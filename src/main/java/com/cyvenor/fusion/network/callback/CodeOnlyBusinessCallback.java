/*
 * Handles replies where only success matters and answers with a TimestampResponse that carries
 * just the code and message. The envelope is read leniently, and any code other than 0 passes the
 * raw reply to notifyBusinessException. On code 0, data is optional, and notifyDataChanged is
 * reached unless the transformed data fails to parse.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.TimestampResponse;

import org.json.JSONObject;

public class CodeOnlyBusinessCallback extends CommonCallback<TimestampResponse> {
    private static final String TAG = "g";

    public CodeOnlyBusinessCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        JSONObject jd = new JSONObject(value);
        // A missing code becomes -1, which is treated as failure.
        final int code = jd.optInt("code", -1);
        final String msg = jd.optString("msg", "");
        boolean isData = code == 0;

        if (!isData) {
            notifyBusinessException(protocolType, value);
            return;
        }

        TimestampResponse response = new TimestampResponse();
        response.setCode(code);
        response.setMsg(msg);

        // An absent data key gives "".
        final String args = jd.optString("data", "");
        final String json = transformDataField(args);

        if (json != null && !TextUtils.isEmpty(json)) {
            // only checks that the data is valid JSON
            final JSONObject jsonObject = new JSONObject(json);
        }

        notifyDataChanged(response);
    }
}
