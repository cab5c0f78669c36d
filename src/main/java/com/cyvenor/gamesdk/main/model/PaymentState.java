/*
 * Holds the state for one payment: the payment info, the order parameters and the order number,
 * each behind a getter and setter. clear resets the base model and the first two fields.
 */
package com.cyvenor.gamesdk.main.model;

import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.main.params.OrderParams;
import com.cyvenor.gamesdk.mvp.BaseModel;

public class PaymentState extends BaseModel {

    /**
     * Null until setPaymentInfo is called, and reset to null by clear.
     */
    private ImgoPaymentInfo paymentInfo;
    private OrderParams payParams;
    /**
     * clear does not reset this field, so it keeps its last value until setOrderNo replaces it.
     */
    private String orderNo;


    public ImgoPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(ImgoPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPayParams(OrderParams payParams) {
        this.payParams = payParams;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public OrderParams getPayParams() {
        return payParams;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Runs super.clear() first, then nulls paymentInfo and payParams. orderNo keeps its value.
     */
    @Override
    public void clear() {
        super.clear();
        paymentInfo = null;
        payParams = null;
    }

}
