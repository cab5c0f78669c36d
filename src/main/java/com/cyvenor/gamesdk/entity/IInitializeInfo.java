package com.cyvenor.gamesdk.entity;

/**
 * What the game hands to the SDK at start.
 */
public interface IInitializeInfo {

    void setAppId(String appId);

    void setGameVersion(String gameVersion);
}
