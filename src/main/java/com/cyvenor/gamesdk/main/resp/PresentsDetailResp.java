/*
 * Response shape that adds one PresentsDetailInfo object to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PresentsDetailInfo;

public class PresentsDetailResp extends BaseResp {
    public PresentsDetailInfo data;
}
