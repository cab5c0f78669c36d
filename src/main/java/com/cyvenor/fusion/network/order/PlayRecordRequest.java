/*
 * Play record request that sets the userName, playTime and remark form fields, with playTime
 * stored as decimal text.
 */
package com.cyvenor.fusion.network.order;

public class PlayRecordRequest extends RequestParams {

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public void setPlayTime(int playTime) {
        put("playTime", String.valueOf(playTime));
    }

    public void setRemark(String remark) {
        put("remark", remark);
    }
}
