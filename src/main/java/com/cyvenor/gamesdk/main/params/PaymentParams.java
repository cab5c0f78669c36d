/*
 * Holds payment identifiers, a user id and a token; isValid needs userId and token plus either
 * alternateId or primaryId, picked by useAlternateId.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class PaymentParams {
    public String primaryId;
    public String userId;
    public String token;
    public String alternateId;
    public boolean useAlternateId;
    public int channel;
    public String extra;

    public boolean isValid() {
        // Only one of the two ids is checked: with useAlternateId true, an empty primaryId still
        // passes.
        if (useAlternateId) {
            return !(TextUtils.isEmpty(alternateId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token));
        }
        return !(TextUtils.isEmpty(primaryId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token));
    }
}
