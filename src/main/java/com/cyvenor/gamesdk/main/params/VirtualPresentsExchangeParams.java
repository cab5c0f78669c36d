/*
 * Fields for exchanging a virtual gift. Both ids are required.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Exchange of a virtual gift.
 */
public class VirtualPresentsExchangeParams {
    public String unionId;
    public String presentsId;

    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(presentsId);
    }
}
