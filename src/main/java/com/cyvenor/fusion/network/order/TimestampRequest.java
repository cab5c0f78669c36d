/*
 * Play-time report request with userName, totalTime and remark fields; totalTime is sent as
 * decimal text, e.g. 60000 becomes "60000".
 */
package com.cyvenor.fusion.network.order;

public class TimestampRequest extends RequestParams {

    public void setUserName(String userName) {
        put("userName", userName);
    }

    /**
     * Milliseconds played since the last accepted report.
     */
    public void setTotalTime(long totalTime) {
        put("totalTime", String.valueOf(totalTime));
    }

    public void setRemark(String remark) {
        put("remark", remark);
    }
}
