/*
 * Response that adds the server time as a long and an exitPersuade int, both 0 until set, to the
 * inherited code and message.
 */
package com.cyvenor.fusion.network.response;

public class ServerTimeResponse extends BaseResponse {
    private long serverTime;
    private int exitPersuade;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getExitPersuade() {
        return exitPersuade;
    }

    public void setExitPersuade(int exitPersuade) {
        this.exitPersuade = exitPersuade;
    }
}
