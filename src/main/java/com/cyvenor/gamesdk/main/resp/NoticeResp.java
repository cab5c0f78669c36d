/*
 * Not a BaseResp: success is the boolean ok, not a numeric code.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.NoticeInfo;

public class NoticeResp {
    public boolean ok;
    public NoticeInfo data;
}
