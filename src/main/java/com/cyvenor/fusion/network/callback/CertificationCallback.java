/*
 * Parses a real-name certification reply into a CertificationEntity. code and msg are read with
 * getInt and getString, so a reply missing either throws out of parseJson. On success, the data
 * field goes through transformDataField, and the verify flag, age, av and lv are copied before
 * notifyDataChanged. A non-zero code, missing data or empty transformed data goes to
 * notifyErrorHappened with the code and message.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.CertificationEntity;

import org.json.JSONObject;

public class CertificationCallback extends CommonCallback<CertificationEntity> {
    private static final String TAG = "a";

    public CertificationCallback(int protocolType, Bundle bundle, DisposeDataHandle handle) {
        super(protocolType, bundle, handle);
    }

    @Override
    protected void parseJson(int protocolType, String value) throws Exception {
        final JSONObject jd = new JSONObject(value);
        final int code = jd.getInt("code");
        final String msg = jd.getString("msg");
        // Data counts only with code 0 and the key present; {"code":0,"msg":"ok"} therefore takes
        // the error path, reporting code 0.
        boolean isData = code == 0 && jd.has("data");

        if (isData) {
            final String args = jd.optString("data", "");
            final String json = transformDataField(args);

            if (json != null && !TextUtils.isEmpty(json)) {
                final CertificationEntity entity = new CertificationEntity();
                entity.setCode(code);
                entity.setMsg(msg);

                final JSONObject jsonObject = new JSONObject(json);
                final JSONObject jsonRealNameBo = jsonObject.optJSONObject("realNameBo");
                // If realNameBo is absent, neither setter runs and the entity keeps its own
                // defaults; if it is present without age, the age is -1.
                if (jsonRealNameBo != null) {
                    entity.setCertificationStatus(jsonRealNameBo.optBoolean("verify", false));
                    entity.setCertificationAge(jsonRealNameBo.optInt("age", -1));
                }

                entity.setAV(jsonObject.optString("av", ""));
                entity.setLV(jsonObject.optString("lv", ""));

                notifyDataChanged(entity);
                return;
            }
        }

        notifyErrorHappened(protocolType, code, msg);
    }
}
