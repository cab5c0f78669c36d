/*
 * Response shape whose data is a plain int, which is zero by default.
 */
package com.cyvenor.gamesdk.main.resp;

public class UnReadMessageCountResp extends BaseResp {
    public int data;
}
