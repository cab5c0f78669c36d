/*
 * Holds a mobile number, SMS code and password; isValid is true only when all three are non-null
 * and non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class LoginCheckParams {
    public String mobile;

    public String smsCode;

    public String password;

    public boolean isValid() {
        return !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(smsCode)
                && !TextUtils.isEmpty(password);
    }
}
