/*
 * Response shape that adds an ImgoGameUserInfo object to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;

public class UserInfoResp extends BaseResp {
    public ImgoGameUserInfo data;
}
