package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Logistics query: express company code and number.
 */
public class ExpressInfoParams {
    public String expressCode;
    public String expressNum;

    public boolean isValid() {
        return !TextUtils.isEmpty(expressCode) &&
                !TextUtils.isEmpty(expressNum);
    }
}
