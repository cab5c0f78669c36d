/*
 * Fields for checking a discount before payment. Amounts are ints in fen, and isValid checks only
 * a few identifying fields and the price.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * Discount check of a payment, amounts in fen.
 */
public class DiscountCheckParams {
    public String uuid;
    public String unionId;
    public String loginAccount;
    public String nickname;
    public String productId;
    public String productName;
    public String ext;
    /**
     * In fen. 100 is 1 yuan.
     */
    public int payable;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVipLevel;
    /**
     * None of the role and server fields are checked by isValid, so they may be null.
     */
    public String roleGuildName;
    public String roleBalance;
    public String roleBattlePower;
    /**
     * Not checked by isValid.
     */
    public int totalPayable;

    /**
     * Needs uuid, unionId and productId non-empty and payable above zero. A payable of 0 or a
     * negative one fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uuid) &&
                !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(productId) &&
                payable > 0;
    }
}
