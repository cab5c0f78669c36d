package com.cyvenor.gamesdk.main.resp;

public class ExchangeGamePacksResp extends BaseResp {
    /**
     * The pack's code.
     */
    public String data;
}
