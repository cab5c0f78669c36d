/*
 * Response to the cost-limit check. The check info sits in data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.CostLimitCheckInfo;

public class CostLimitCheckResp extends BaseResp {
    public CostLimitCheckInfo data;
}
