package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Result query of an order.
 */
public class PayQueryParams {
    public String orderId;

    public boolean isValid() {
        return !TextUtils.isEmpty(orderId);
    }
}
