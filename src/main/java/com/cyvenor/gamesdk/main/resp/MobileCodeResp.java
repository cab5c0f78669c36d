/*
 * Response to sending a mobile verification code. It carries only code and msg.
 */
package com.cyvenor.gamesdk.main.resp;

public class MobileCodeResp extends BaseResp {
}
