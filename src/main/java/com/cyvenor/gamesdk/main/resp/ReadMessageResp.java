/*
 * Response shape that carries only the fields BaseResp declares and has no data.
 */
package com.cyvenor.gamesdk.main.resp;

public class ReadMessageResp extends BaseResp {
}
