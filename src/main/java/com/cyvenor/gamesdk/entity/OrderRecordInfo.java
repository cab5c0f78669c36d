/*
 * Plain holder for one recharge record. The amount is an int in fen, and the date and status are
 * text kept as received.
 */
package com.cyvenor.gamesdk.entity;

/**
 * A recharge record, amount in fen.
 */
public class OrderRecordInfo {

    private String orderId;
    private String productName;
    /**
     * In fen: 600 means 6.00 yuan, so divide by 100 to show yuan.
     */
    private int amount;
    private String createDate;
    /**
     * Stored as text. No status values are interpreted in this class.
     */
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
