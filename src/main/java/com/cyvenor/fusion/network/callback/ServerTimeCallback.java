/*
 * Reads the server clock and the exit-persuade switch into a ServerTimeResponse. The envelope's
 * code and msg are required. The time is taken as whole seconds, and the local clock fills in when
 * the value is not a plain digit string. Failure passes the raw reply to notifyBusinessException.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.ServerTimeResponse;

import org.json.JSONObject;

public class ServerTimeCallback extends CommonCallback<ServerTimeResponse> {
    private static final String TAG = "b";

    public ServerTimeCallback(int protocolType, final Bundle bundle, final DisposeDataHandle handle) {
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
                final ServerTimeResponse response = new ServerTimeResponse();
                response.setCode(code);
                response.setMsg(msg);

                final JSONObject jsonObject = new JSONObject(json);
                // falls back to the local time in seconds
                final long tick = System.currentTimeMillis() / 1000L;
                final String timeString = jsonObject.optString("time", "0");
                // "12345" gives 12345, while "", "-5" and "12a" give tick. A missing time key
                // yields "0", which is digits, so the result is 0, not the local time.
                // TypeConverter.toLong gets tick as its fallback.
                final long time = (!TextUtils.isEmpty(timeString) && TextUtils.isDigitsOnly(timeString)) ? TypeConverter.toLong(timeString, tick) : tick;
                // -1 when the key is absent.
                final int switchExitPersuadePopup = jsonObject.optInt("exitPersuade", -1);
                response.setServerTime(time);
                response.setExitPersuade(switchExitPersuadePopup);

                notifyDataChanged(response);
                return;
            }
        }

        notifyBusinessException(protocolType, value);
    }
}
