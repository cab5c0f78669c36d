package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Usable coupons for a price in fen.
 */
public class CouponsParams {
    public String unionId;
    public int payable;

    public boolean isValid() {
        return !TextUtils.isEmpty(unionId);
    }
}
