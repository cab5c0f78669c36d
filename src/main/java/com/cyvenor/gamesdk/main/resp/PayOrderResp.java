/*
 * Response shape that adds a single PayOrderInfo object to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PayOrderInfo;

public class PayOrderResp extends BaseResp {
    public PayOrderInfo data;
}
