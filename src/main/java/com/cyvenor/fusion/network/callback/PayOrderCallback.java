/*
 * Turns an order-creation reply into a PayOrderResponse. The envelope's code and msg are strict,
 * and so are orderId and cpOrderId inside the data: a missing one throws out of parseJson. ukey,
 * tm and extra fall back to "". Anything other than code 0 with non-empty transformed data passes
 * the raw reply to notifyBusinessException.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.PayOrderResponse;

import org.json.JSONObject;

public class PayOrderCallback extends CommonCallback<PayOrderResponse> {
    private static final String TAG = "d";

    public PayOrderCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        final JSONObject jd = new JSONObject(value);
        final int code = jd.getInt("code");
        final String msg = jd.getString("msg");
        boolean isData = code == 0 && jd.has("data");

        if (isData) {
            final String args = jd.optString("data", "");
            final String json = transformDataField(args);

            if (json != null && !TextUtils.isEmpty(json)) {
                final PayOrderResponse response = new PayOrderResponse();
                response.setCode(code);
                response.setMsg(msg);

                final JSONObject jsonObject = new JSONObject(json);
                response.setOrderId(jsonObject.getString("orderId"));
                response.setCpOrderId(jsonObject.getString("cpOrderId"));

                // Checking has first keeps an absent ukey from throwing and stores "" instead.
                if (jsonObject.has("ukey")) {
                    final String ukey = jsonObject.getString("ukey");

                    response.setUkey(ukey);
                } else {
                    response.setUkey("");
                }

                response.setTm(jsonObject.optString("tm", ""));
                response.setExtra(jsonObject.optString("extra", ""));

                // the extension is kept only when it is a JSON object
                final JSONObject jsonExtension = jsonObject.optJSONObject("extension");
                // The stored text comes from optString on the key, so an object such as {"a":1} is
                // kept in serialized form, while "extension":"abc" is not an object and becomes
                // "".
                response.setExtension(jsonExtension != null ? jsonObject.optString("extension", "") : "");

                notifyDataChanged(response);
                return;
            }
        }

        notifyBusinessException(protocolType, value);
    }
}
