package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Binding a phone: password carries the user's union id.
 */
public class BindAccountParams {
    public String phoneNum;
    public String smsCode;
    public String password;

    public boolean isValid() {
        return !TextUtils.isEmpty(phoneNum) &&
                !TextUtils.isEmpty(smsCode) &&
                !TextUtils.isEmpty(password);
    }
}
