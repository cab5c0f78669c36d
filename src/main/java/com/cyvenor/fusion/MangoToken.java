package com.cyvenor.fusion;

import com.cyvenor.fusion.account.AccountInfo;

/**
 * A login result as the game sees it: the session id and token of a logged-in account, or the
 * message of a failed login.
 */
public class MangoToken {
    private boolean success;
    private String userId = "";
    private String token = "";
    private String msg = "";
    private boolean certified;
    private int certificationAge = -1;

    public MangoToken(String msg) {
        this.msg = msg;
    }

    public MangoToken(AccountInfo accountInfo) {
        success = accountInfo.isFullProfile();
        userId = accountInfo.getSessionId();
        token = accountInfo.getSdkToken();
        msg = accountInfo.getMsg();
        certified = accountInfo.isVerified();
        certificationAge = accountInfo.getAge();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCertified() {
        return certified;
    }

    public int getCertificationAge() {
        return certificationAge;
    }
}
