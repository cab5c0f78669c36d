package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class LoginCheckParams {
    public String first;

    public String second;

    public String third;

    /**
     * Valid only when all three fields are non-null and non-empty; one empty field fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(first)
                && !TextUtils.isEmpty(second)
                && !TextUtils.isEmpty(third);
    }
}
