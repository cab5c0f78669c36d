package com.cyvenor.gamesdk.listener;

/**
 * 支付结果回调
 */
public interface PayResultListener {

    void onPaySuccess();

    void onPayFailure(int code, String msg);

    void onPayCancel();

    /**
     * Alipay could not finish the payment (the order stays unpaid).
     */
    void onAliPayBlock();
}
