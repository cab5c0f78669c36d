package com.cyvenor.gamesdk.entity;

/**
 * Result of a sign-in: the user's integral.
 */
public class UserSignInInfo {

    private int integral;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
