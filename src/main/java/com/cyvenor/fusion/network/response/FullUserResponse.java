/*
 * Data holder for an accepted login: user ids and names, the token, real-name and age data, and
 * play-time settings, each reached through plain accessors. String fields start empty, so one that
 * is never set reads as "" rather than null. No field is checked or converted here; every value is
 * stored exactly as it is passed in.
 */
package com.cyvenor.fusion.network.response;

/**
 * A login accepted by the token request; the fields carry the names of the response's JSON keys.
 */
public class FullUserResponse extends BaseResponse2 {
    /**
     * ukey and time have setters but no getters in this class, so their values can be stored but
     * not read back through it.
     */
    private String ukey = "";
    private String sdkUserId = "";
    private String sdkUserName = "";
    private String sdkNickName = "";
    private String token = "";
    private String time = "";
    private String extension = "";
    private boolean verified;
    /**
     * Starts at -1 rather than 0, so a response that never sets age reads as -1 and is not taken
     * for age 0.
     */
    private int age = -1;
    /**
     * realName, behavior and heartbeat keep the raw values from the response; the int fields other
     * than age start at 0 and the booleans at false.
     */
    private int realName;
    private int behavior;
    private boolean heartbeat;
    private int gap;
    /**
     * av and lv are kept as given, and getAV and getLV return them unchanged.
     */
    private String av = "";
    private String lv = "";

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public String getSdkNickName() {
        return sdkNickName;
    }

    public void setSdkNickName(String sdkNickName) {
        this.sdkNickName = sdkNickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRealName() {
        return realName;
    }

    public void setRealName(int realName) {
        this.realName = realName;
    }

    public int getBehavior() {
        return behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public boolean isHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    /**
     * Milliseconds between two running-time reports.
     */
    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public String getAV() {
        return av;
    }

    public void setAV(String av) {
        this.av = av;
    }

    public String getLV() {
        return lv;
    }

    public void setLV(String lv) {
        this.lv = lv;
    }
}
