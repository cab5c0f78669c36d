/*
 * Fields for exchanging a physical gift to a delivery address. Every field is required.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Exchange of a physical gift, sent to the chosen address.
 */
public class ExchangePresentsParams {
    public String unionId;
    public String presentsId;
    public String name;
    public String phone;
    public String address;

    /**
     * All five fields must be non-empty. A missing phone or address fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(presentsId) &&
                !TextUtils.isEmpty(name) &&
                !TextUtils.isEmpty(phone) &&
                !TextUtils.isEmpty(address);
    }
}
