/*
 * Response to a logout. It carries only code and msg.
 */
package com.cyvenor.gamesdk.main.resp;

public class LogoutResp extends BaseResp {
}
