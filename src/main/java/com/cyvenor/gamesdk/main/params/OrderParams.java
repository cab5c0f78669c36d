/*
 * Fields for creating an order. payable is the price and amount is the charge after a coupon, both
 * ints in fen. isValid checks only a few identifying fields and payable.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * An order to create, amounts in fen; amount is what is charged after a coupon.
 */
public class OrderParams {
    public String uuid;
    public String unionId;
    public String loginAccount;
    public String nickname;
    public String productId;
    public String productName;
    public String ext;
    /**
     * The price before any coupon. It must be above zero for isValid.
     */
    public int payable;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVipLevel;
    public String roleGuildName;
    public String roleBalance;
    public String roleBattlePower;
    /**
     * Not checked, so an order may carry no coupon.
     */
    public String couponId;
    /**
     * Not checked by isValid, so an amount of 0 still passes.
     */
    public int amount;

    /**
     * Needs uuid, unionId and productId non-empty and payable greater than 0.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uuid) &&
                !TextUtils.isEmpty(unionId) &&
                !TextUtils.isEmpty(productId) &&
                payable > 0;
    }
}
