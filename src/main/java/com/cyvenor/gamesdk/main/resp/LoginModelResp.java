package com.cyvenor.gamesdk.main.resp;

import java.util.List;

public class LoginModelResp {
    /**
     * Login ways offered besides the account: "qq", "wechatSdk", "weibo", "1" (visitor).
     */
    public List<String> data;
}
