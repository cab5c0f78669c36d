package com.cyvenor.gamesdk.crashhandler;

/**
 * The crash text and the activity on top when it happened.
 */
public class StackTrace {
    public String crashInfo;
    public String currentAct;
}
