/*
 * Holds one SMS verification entry: its name, short name, input length limit and the code itself.
 * The class has plain accessors and no validation.
 */
package com.cyvenor.gamesdk.entity;

import android.text.TextUtils;

public final class ImgoLoginSmsCode {
    /**
     * 验证名称
     */
    private String mName;

    /**
     * 验证码用户输入最大长度
     */
    private int mMaxLength;

    /**
     * 名称缩写
     */
    private String mShortName;

    /**
     * 验证码
     */
    private String mSmsCode;

    public int getMaxLength() {
        return mMaxLength;
    }

    public String getName() {
        // Falls back to the short name when the full name is null or empty, and getShortName falls
        // back the other way, so setting either one serves both getters; when both are unset, null
        // is returned.
        return !TextUtils.isEmpty(mName) ? mName : mShortName;
    }

    public String getShortName() {
        return !TextUtils.isEmpty(mShortName) ? mShortName : mName;
    }

    public String getSmsCode() {
        return mSmsCode;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setShortName(String shortName) {
        mShortName = shortName;
    }

    public void setSmsCode(String smsCode) {
        this.mSmsCode = smsCode;
    }
}
