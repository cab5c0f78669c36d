/*
 * Checks a code-only reply, like the other code-only callbacks. On failure it reports through
 * notifyErrorHappened with the parsed code and message, not the raw reply. Missing keys give code
 * -1 and msg "", so a reply without a code reports -1. Code 0 builds a CodeOnlyErrorResponse and
 * calls notifyDataChanged.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.CodeOnlyErrorResponse;

import org.json.JSONObject;

public class CodeOnlyErrorCallback extends CommonCallback<CodeOnlyErrorResponse> {
    private static final String TAG = "f";

    public CodeOnlyErrorCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        JSONObject jd = new JSONObject(value);
        final int code = jd.optInt("code", -1);
        final String msg = jd.optString("msg", "");
        boolean isData = code == 0;

        if (!isData) {
            // The error path receives code and msg separately; an unparsable body throws earlier
            // in the constructor call above.
            notifyErrorHappened(protocolType, code, msg);
            return;
        }

        CodeOnlyErrorResponse response = new CodeOnlyErrorResponse();
        response.setCode(code);
        response.setMsg(msg);

        final String args = jd.optString("data", "");
        final String json = transformDataField(args);

        if (json != null && !TextUtils.isEmpty(json)) {
            // only checks that the data is valid JSON
            final JSONObject jsonObject = new JSONObject(json);
        }

        notifyDataChanged(response);
    }
}
