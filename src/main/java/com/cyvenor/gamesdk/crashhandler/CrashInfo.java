package com.cyvenor.gamesdk.crashhandler;

/**
 * One recorded crash: key identifies it, reason holds the JSON of its {@link StackTrace}.
 */
public class CrashInfo {
    public String key;
    public String reason;
}
