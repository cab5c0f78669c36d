package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

/**
 * Certification result. It starts uncertified, and age stays -1 until setCertificationAge is
 * called.
 */
public class CertificationEntity extends BaseResponse{

    private boolean certified = false;
    private int age = -1;
    private String avCode = "";
    private String lvCode = "";

    /**
     * get certification status.
     * @return true if certified.
     */
    public boolean getStatus() {
        return certified;
    }

    /**
     * get certification Age.
     */
    public int getAge() {
        return age;
    }

    /**
     * get certification LV code.
     */
    public String getLV() {
        // Returns "" for both null and "", so getLV and getAV never hand a null to callers.
        return TextUtils.isEmpty(lvCode) ? "" : lvCode;
    }

    /**
     * get certification AV code.
     */
    public String getAV() {
        return TextUtils.isEmpty(avCode) ? "" : avCode;
    }

    /**
     * set certification status.
     */
    public void setCertificationStatus(boolean status) {
        this.certified = status;
    }

    /**
     * set certification age.
     */
    public void setCertificationAge(int age) {
        this.age = age;
    }

    /**
     * set certification LV code.
     */
    public void setLV(String lvCode) {
        this.lvCode = lvCode;
    }

    /**
     * set certification AV code.
     */
    public void setAV(String avCode) {
        this.avCode= avCode;
    }
}
