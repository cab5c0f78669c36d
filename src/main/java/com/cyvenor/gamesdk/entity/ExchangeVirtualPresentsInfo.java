package com.cyvenor.gamesdk.entity;

/**
 * Result of a virtual gift exchange.
 */
public class ExchangeVirtualPresentsInfo {

    private String giftCode;

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
