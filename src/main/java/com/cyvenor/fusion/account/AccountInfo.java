/*
 * Holds the outcome of one login in a single shape. The constructor picks the kind: an empty
 * default, a full profile from a FullUserResponse, an error from an ErrorResponse, or a denial
 * from a LoginResponse. The type field records which constructor ran, and each kind fills a
 * different set of fields, so callers should check getType or isFullProfile before reading fields
 * of a particular kind. After construction, setRealNameInfo, setRemark and setExtra overwrite the
 * real-name fields and trailing strings in place.
 */
package com.cyvenor.fusion.account;

import android.text.TextUtils;

import com.cyvenor.fusion.network.response.ErrorResponse;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.network.response.LoginResponse;

public class AccountInfo {
    /** 0: none, 1: full profile, 2: error, 3: access */
    private int type;
    /**
     * -1 from the default constructor; otherwise the code copied from whichever response built
     * this object.
     */
    private int code;
    private String msg;

    /**
     * Holds the LV value for a full profile and "" for error and denial. It is null after the
     * default constructor until setExtra is called.
     */
    private String extra;

    private String sdkUserName;
    private String uid;
    private String username;
    private String nickname;
    private String sdkToken;
    private String sdkNickName;
    private String sdkExtension;
    private String ukey;
    private String time;
    private String token;

    private boolean verified;
    private int realNameStatus;
    private int behaviorStatus;
    private int heartbeatStatus;
    private boolean antiAddictionOn;
    private int age;
    private String remark;

    /**
     * Age starts at -1 here, so an unknown age is told apart from 0. Remark, extra and all name
     * and token fields stay null, though getRemark still returns "".
     */
    public AccountInfo() {
        type = 0;
        code = -1;
        msg = "";

        antiAddictionOn = false;
        age = -1;
    }

    /**
     * Denied login: ukey, time and token hold the deny popup's title, message and button. uid,
     * names and sdk fields stay null, and age stays 0, not -1.
     */
    public AccountInfo(LoginResponse response) {
        type = 3;
        code = response.getCode();
        msg = response.getMsg();

        ukey = response.getPopupTitle();
        time = response.getPopupMessage();
        token = response.getPopupCloseButtonText();

        remark = "";
        extra = "";
    }


    public AccountInfo(ErrorResponse response) {
        type = 2;
        code = response.getCode();
        msg = response.getMsg();

        remark = "";
        extra = "";
    }

    public AccountInfo(FullUserResponse response) {
        type = 1;
        code = response.getCode();
        msg = response.getMsg();

        sdkUserName = response.getSdkUserName();
        // The SDK user id is stored in uid, which getSessionId returns.
        uid = response.getSdkUserId();
        // username and sdkUserName both come from getSdkUserName, so getAccessUsername and
        // getSdkUserName return the same value; nickname and sdkNickName likewise both hold the
        // SDK nickname.
        username = response.getSdkUserName();
        nickname = response.getSdkNickName();

        sdkToken = response.getToken();
        sdkNickName = response.getSdkNickName();
        sdkExtension = response.getExtension();

        verified = response.isVerified();
        realNameStatus = response.getRealName();
        behaviorStatus = response.getBehavior();
        // heartbeatStatus is filled from the gap value and antiAddictionOn from the heartbeat
        // flag.
        heartbeatStatus = response.getGap();
        antiAddictionOn = response.isHeartbeat();
        age = response.getAge();

        // remark takes the AV value and extra the LV value.
        remark = response.getAV();
        extra = response.getLV();
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Only age and verified are replaced; realNameStatus and the other anti-addiction fields keep
     * their values.
     */
    public void setRealNameInfo(boolean verified, int age) {
        this.age = age;
        this.verified = verified;
    }

    public boolean isFullProfile() {
        return type == 1;
    }

    public int getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getSdkNickName() {
        return sdkNickName;
    }

    public String getSdkExtension() {
        return sdkExtension;
    }

    String getAccessNickname() {
        return nickname;
    }

    /**
     * For a full profile this is the SDK user id; the error, denial and default kinds leave it
     * null.
     */
    public String getSessionId() {
        return uid;
    }

    String getAccessUsername() {
        return username;
    }

    public String getDenyTitle() {
        return ukey;
    }

    public String getDenyMessage() {
        return time;
    }

    public String getDenyButton() {
        return token;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getBehaviorStatus() {
        return behaviorStatus;
    }

    public int getHeartbeatStatus() {
        return heartbeatStatus;
    }

    public boolean isAntiAddictionOn() {
        return antiAddictionOn;
    }

    public int getAge() {
        return age;
    }

    public String getRemark() {
        // Null and empty both map to "", so remark is the one string getter that never returns
        // null.
        return TextUtils.isEmpty(remark) ? "" : remark;
    }
}
