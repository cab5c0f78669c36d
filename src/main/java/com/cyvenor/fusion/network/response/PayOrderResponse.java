/*
 * Placed-order response: the two order ids and ukey have getters, while tm, extra and extension
 * can only be set, so code that holds this class can read back just the first three.
 */
package com.cyvenor.fusion.network.response;

/**
 * A placed order: orderId is the channel's (platform) order id, cpOrderId the game's.
 */
public class PayOrderResponse extends BaseResponse {
    private String orderId = "";
    private String cpOrderId = "";
    /**
     * Each string field starts empty, so an id that is never set reads as "" rather than null.
     */
    private String ukey = "";
    private String tm = "";
    private String extra = "";
    private String extension = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
