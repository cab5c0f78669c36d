/*
 * Response to a logistics query. The express info sits in data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ExpressInfo;

public class ExpressInfoResp extends BaseResp {
    public ExpressInfo data;
}
