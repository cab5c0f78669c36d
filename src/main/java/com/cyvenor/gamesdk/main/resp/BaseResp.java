package com.cyvenor.gamesdk.main.resp;

/**
 * Envelope of every SDK response: code 0 is success, any other code carries msg.
 */
public class BaseResp {
    public int code;
    public String msg;
}
