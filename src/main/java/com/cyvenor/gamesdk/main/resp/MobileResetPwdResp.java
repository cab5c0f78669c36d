/*
 * Response to a password reset by mobile. It carries only code and msg.
 */
package com.cyvenor.gamesdk.main.resp;

public class MobileResetPwdResp extends BaseResp {
}
