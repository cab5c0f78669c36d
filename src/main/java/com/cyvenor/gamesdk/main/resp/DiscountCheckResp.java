/*
 * Response to the discount check. The result sits in data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.DiscountCheckInfo;

public class DiscountCheckResp extends BaseResp {
    public DiscountCheckInfo data;
}
