/*
 * Fields for editing an existing address. isValid requires the id of the address along with the
 * contact and location text.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * An edited address; status 1 makes it the default one.
 */
public class UpdateAddressParams {
    public String unionId;
    /**
     * Picks which stored address is edited. It is required.
     */
    public String id;
    public String name;
    public String phone;
    public String postcode;
    public String address;
    /**
     * Holds the location that AddAddressParams keeps in its area field.
     */
    public String district;
    public int status;

    /**
     * unionId, id, name, phone, district and address must be non-empty. Postcode and status are
     * not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(id) &&
                !TextUtils.isEmpty(name) &&
                !TextUtils.isEmpty(phone) &&
                !TextUtils.isEmpty(district) &&
                !TextUtils.isEmpty(address);
    }
}
