/*
 * Pairs a gift with the user's current integral and the gift code, if any.
 */
package com.cyvenor.gamesdk.entity;

/**
 * A gift with the user's integral.
 */
public class PresentsDetailInfo {

    /**
     * The user's balance, separate from gift.getIntegral(), which is the price. A balance of 300
     * against a price of 500 falls short by 200.
     */
    private int integral;
    private PresentsInfo gift;
    /**
     * Null until set.
     */
    private String giftCode;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public PresentsInfo getGift() {
        return gift;
    }

    public void setGift(PresentsInfo gift) {
        this.gift = gift;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
