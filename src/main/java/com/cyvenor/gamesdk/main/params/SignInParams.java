/*
 * Fields for the daily sign-in. Only unionId is required.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Daily sign-in.
 */
public class SignInParams {
    public String unionId;
    /**
     * Not checked by isValid, so it may be null.
     */
    public String loginAccount;

    public boolean isValid() {
        return !TextUtils.isEmpty(unionId);
    }
}
