/*
 * Response to a virtual-gift exchange. The result sits in data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ExchangeVirtualPresentsInfo;

public class ExchangeVirtualPresentsResp extends BaseResp {
    public ExchangeVirtualPresentsInfo data;
}
