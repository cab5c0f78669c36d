package com.cyvenor.gamesdk.thirdparty;

/**
 * 新浪微博App的登陆(未启用)
 */
public abstract class LoginByWeibo {

}
