/*
 * Confirms a request that returns no payload, producing a CodeOnlyResponse with only the code and
 * message. Missing code or msg keys fall back to -1 and "". Failure hands the raw reply text to
 * notifyBusinessException, while code 0 reaches notifyDataChanged whether or not data is present.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.CodeOnlyResponse;

import org.json.JSONObject;

public class CodeOnlyCallback extends CommonCallback<CodeOnlyResponse> {
    private static final String TAG = "e";

    public CodeOnlyCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        JSONObject jd = new JSONObject(value);
        // -1 fills in for an absent code and fails the check below.
        final int code = jd.optInt("code", -1);
        final String msg = jd.optString("msg", "");
        boolean isData = code == 0;

        if (!isData) {
            notifyBusinessException(protocolType, value);
            return;
        }

        CodeOnlyResponse response = new CodeOnlyResponse();
        response.setCode(code);
        response.setMsg(msg);

        // With no data key this is "".
        final String args = jd.optString("data", "");
        final String json = transformDataField(args);

        if (json != null && !TextUtils.isEmpty(json)) {
            // only checks that the data is valid JSON
            final JSONObject jsonObject = new JSONObject(json);
        }

        notifyDataChanged(response);
    }
}
