/*
 * Fields for an account login. isValid requires both to be non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Account login; the password is encrypted.
 */
public class AccountLoginParams {
    public String account;
    public String password;

    /**
     * TextUtils.isEmpty treats null and "" alike, so either value fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(account) &&
                !TextUtils.isEmpty(password);
    }
}
