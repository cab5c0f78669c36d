/*
 * Response to a physical-gift exchange. It carries only code and msg.
 */
package com.cyvenor.gamesdk.main.resp;

public class ExchangeEntityPresentsResp extends BaseResp {
}
