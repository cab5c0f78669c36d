/*
 * Response shape that adds a single UserCoinInfo object to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.UserCoinInfo;

public class UserCoinLiteResp extends BaseResp {
    public UserCoinInfo data;
}
