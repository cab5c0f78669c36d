package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * A created pay order.
 */
public class PayOrderInfo implements Serializable {

    public String orderId;
    /**
     * The H5 page for "wxwap", the order string for "aliapp".
     */
    public String url;
}
