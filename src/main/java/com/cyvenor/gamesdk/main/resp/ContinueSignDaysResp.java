/*
 * Response to the consecutive-sign-days query. The days info sits in data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;

public class ContinueSignDaysResp extends BaseResp {
    public ContinueSignDaysInfo data;
}
