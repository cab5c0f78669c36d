/*
 * Fields for adding an address. isValid checks only the text fields that must be present.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * A new address; status 1 makes it the default one.
 */
public class AddAddressParams {
    public String unionId;
    public String name;
    public String phone;
    /**
     * Not checked by isValid, so it may be null or empty.
     */
    public String postcode;
    public String address;
    public String area;
    /**
     * Not checked. Only 1 has the default meaning stated above.
     */
    public int status;

    /**
     * unionId, name, phone, area and address must all be non-empty. Postcode and status are
     * ignored.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(name) &&
                !TextUtils.isEmpty(phone) &&
                !TextUtils.isEmpty(area) &&
                !TextUtils.isEmpty(address);
    }
}
