/*
 * Response that adds one long time value, 0 until set, to the inherited code and message.
 */
package com.cyvenor.fusion.network.response;

public class UserAccountResponse extends BaseResponse {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
