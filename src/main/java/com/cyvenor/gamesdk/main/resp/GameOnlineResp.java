/*
 * Not a BaseResp: it carries a code and data but no msg field.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.GameOnlineInfo;

public class GameOnlineResp {
    public int code;
    public GameOnlineInfo data;
}
