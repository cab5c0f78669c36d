/*
 * Holds one third-party login result as public fields that a login class fills in and hands to its
 * result callback; isValid decides whether the token is usable, and toString renders every field
 * for logging.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.text.TextUtils;

/**
 * 各应用的授权令牌
 */
public final class AuthorizeToken {

    /**
     * 应用类型
      {@link RTYPE}中的值
     */
    public String rtype;
    
    /**
     * 应用的授权码
     */
    public String code;
    
    /**
     * 应用的授权令牌
     */
    public String access_token;
    
    /**
     * {@link #access_token}的密钥
     */
    public String access_token_secret;
    
    /**
     * 唯一标识
     */
    public String openid;
    
    /**
     * 有效期经过秒数
     */
    public long expires_time;

    /**
     * 判断授权令牌是否有效
     * <p>
     * rtype, access_token, openid, expires_time均有值, 才认为有效
     * </p>
     *
     * @return 授权无效时返回false
     */
    public boolean isValid() {
        // All four checks must pass: for example a token with rtype "qq" and a non-empty
        // access_token and openid, but with expires_time 0, is still invalid; code and
        // access_token_secret are never checked.
        return !TextUtils.isEmpty(rtype)
                && !TextUtils.isEmpty(access_token)
                && !TextUtils.isEmpty(openid)
                && expires_time > 0;
    }

    @Override
    public String toString() {
        return "rtype(" + rtype
                + ") access_token(" + access_token
                + ") openid(" + openid
                + ") expires_time(" + expires_time
                + ") access_token_secret(" + access_token_secret
                + ") code(" + code + ")";
    }

    /**
     * 授权令牌应用分类
     */
    public static final class RTYPE {

        public static final String WEIBO = "weibo";

        public static final String WECHAT = "wechat";

        public static final String QQ = "qq";
    }
}
