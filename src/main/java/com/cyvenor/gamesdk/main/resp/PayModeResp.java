/*
 * Response shape that adds a list of PayModeInfo entries to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PayModeInfo;
import java.util.List;

public class PayModeResp extends BaseResp {
    public List<PayModeInfo> data;
}
