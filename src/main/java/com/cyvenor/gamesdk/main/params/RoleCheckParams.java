/*
 * Holds an area code, verification code and mobile; isValid is true only when none of the three is
 * null or empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class RoleCheckParams {
    public String areaCode;

    public String verifyCode;

    public String mobile;

    public boolean isValid() {
        return !TextUtils.isEmpty(areaCode) &&
                !TextUtils.isEmpty(verifyCode) &&
                !TextUtils.isEmpty(mobile);
    }
}
