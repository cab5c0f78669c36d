/*
 * Fields for fetching one gift's detail. Both ids are required.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Detail of a gift.
 */
public class PresentsDetailRequestParams {
    public String unionId;
    public String presentsId;

    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(presentsId);
    }
}
