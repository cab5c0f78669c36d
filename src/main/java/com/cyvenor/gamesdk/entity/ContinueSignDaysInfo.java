/*
 * Plain holder for a user's sign-in state, filled and read only through its setters and getters,
 * with no checks on the values.
 */
package com.cyvenor.gamesdk.entity;

/**
 * Sign-in state: days in a row, the user's integral, todaySign 1 when signed today.
 */
public class ContinueSignDaysInfo {

    private int continueDays;
    private int integral;
    /**
     * Kept as an int rather than a boolean, so any value other than the documented one passes
     * through unchanged; it is 0 when never set.
     */
    private int todaySign;

    public int getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }
}
