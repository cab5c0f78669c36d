package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Auto login with the cached ticket.
 */
public class LoginParams {
    public String ticket;
    public String loginAccount;

    public boolean isValid() {
        return !TextUtils.isEmpty(ticket);
    }
}
