/*
 * Response to deleting a message. It carries only code and msg.
 */
package com.cyvenor.gamesdk.main.resp;

public class DelMessageResp extends BaseResp {
}
