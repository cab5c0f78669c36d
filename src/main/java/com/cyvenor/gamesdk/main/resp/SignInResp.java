/*
 * Response shape that adds a UserSignInInfo object to BaseResp as data.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.UserSignInInfo;

public class SignInResp extends BaseResp {
    public UserSignInInfo data;
}
