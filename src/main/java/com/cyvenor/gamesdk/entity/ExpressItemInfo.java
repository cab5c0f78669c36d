/*
 * Plain holder for one tracking step: the station text and its time.
 */
package com.cyvenor.gamesdk.entity;

/**
 * One step of a parcel's trip.
 */
public class ExpressItemInfo {

    private String acceptStation;
    /**
     * Kept as a string, so no time format is parsed or checked here.
     */
    private String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
}
