/*
 * Fields for changing a password. All four must be non-empty for isValid.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Password change; both passwords are encrypted.
 */
public class ModifyPwdParams {
    public String ticket;
    public String account;
    public String oldPassword;
    public String newPassword;

    /**
     * A null or empty value in any one field fails the whole check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(ticket) &&
                !TextUtils.isEmpty(account) &&
                !TextUtils.isEmpty(oldPassword) &&
                !TextUtils.isEmpty(newPassword);
    }
}
