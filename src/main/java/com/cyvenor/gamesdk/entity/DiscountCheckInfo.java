/*
 * Plain holder for a discount check answer: amounts, the discount fields, a member level and a
 * tips code with its text. It computes nothing, and every value arrives through the setters.
 */
package com.cyvenor.gamesdk.entity;

/**
 * Discount answer, amounts in fen: discount non-zero when a fixed discount applies, vip 1 or more for members.
 */
public class DiscountCheckInfo {

    private int amount;
    /**
     * Stays 0 when unset, the value that means no fixed discount.
     */
    private int discount;
    private int discountAmount;
    private int vip;
    /**
     * Ints default to 0, so an answer that never sets tipsCode or vip reads as 0 for each.
     */
    private int tipsCode;
    private String tipsContent;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getTipsCode() {
        return tipsCode;
    }

    public void setTipsCode(int tipsCode) {
        this.tipsCode = tipsCode;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }
}
