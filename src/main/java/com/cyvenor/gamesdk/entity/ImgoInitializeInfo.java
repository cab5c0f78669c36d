/*
 * Holds the app id and game version passed to SDK initialization and lets them travel between
 * Android components as a Parcelable. The Parcel constructor reads the two strings in the same
 * order that writeToParcel writes them, so both methods must change together.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ImgoInitializeInfo implements Parcelable, IInitializeInfo {

    private String appId;
    private String gameVersion = null;

    public ImgoInitializeInfo() {
    }

    /**
     * Reads appId first and then gameVersion, matching the write order in writeToParcel; swapping
     * either side would exchange the two values.
     */
    protected ImgoInitializeInfo(Parcel in) {
        appId = in.readString();
        gameVersion = in.readString();
    }

    public static final Creator<ImgoInitializeInfo> CREATOR = new Creator<ImgoInitializeInfo>() {
        @Override
        public ImgoInitializeInfo createFromParcel(Parcel in) {
            return new ImgoInitializeInfo(in);
        }

        @Override
        public ImgoInitializeInfo[] newArray(int size) {
            return new ImgoInitializeInfo[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * Checks only the app id: null and "" are both invalid, while gameVersion may stay null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(gameVersion);
    }
}
