package com.cyvenor.gamesdk.entity;

/**
 * A pay mode: "wxwap" or "aliapp".
 */
public class PayModeInfo {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
