/*
 * Holds the user's integral as one int, which is 0 until set.
 */
package com.cyvenor.gamesdk.entity;

/**
 * The user's integral.
 */
public class UserCoinInfo {

    private int integral;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
