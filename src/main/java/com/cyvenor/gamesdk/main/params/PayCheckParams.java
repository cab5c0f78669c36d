package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class PayCheckParams {
    public String mobile;

    /**
     * Purpose of the SMS code: "common" (login, bind) or "reset".
     */
    public String type;

    /**
     * Sent with the login code only.
     */
    public String areaCode;

    /**
     * Valid when the mobile and the purpose are non-null and non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mobile) &&
                !TextUtils.isEmpty(type);
    }
}
