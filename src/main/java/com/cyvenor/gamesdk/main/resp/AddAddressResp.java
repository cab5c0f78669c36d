/*
 * Response to adding an address. It carries only BaseResp's code and msg.
 */
package com.cyvenor.gamesdk.main.resp;

public class AddAddressResp extends BaseResp {
}
