/*
 * Plain holder for one store gift. Its price is an int count of integral, and its type string
 * tells physical from virtual.
 */
package com.cyvenor.gamesdk.entity;

/**
 * A gift of the store; integral is its price, type "SW" is physical.
 */
public class PresentsInfo {

    private String id;
    private String name;
    private String icon;
    private String intro;
    /**
     * The price in the same units as the user's integral in UserCoinInfo and PresentsDetailInfo.
     */
    private int integral;
    /**
     * Compared as a string. Any value other than "SW" is not a physical gift.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
