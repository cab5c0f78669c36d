package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Cost limit check before an order, amount in fen.
 */
public class CostLimitParams {
    public String uuid;
    public int amount;

    public boolean isValid() {
        return !TextUtils.isEmpty(uuid);
    }
}
