/*
 * Plain holder for one common question with a title, a sub title and a hideSub flag, filled
 * through its setters; it does no parsing itself.
 */
package com.cyvenor.gamesdk.entity;

/**
 * One common question, read from the common question xml.
 */
public class CommonQuestionInfo {

    private String title;
    private String subTitle;
    /**
     * Defaults to false when never set.
     */
    private boolean hideSub;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isHideSub() {
        return hideSub;
    }

    public void setHideSub(boolean hideSub) {
        this.hideSub = hideSub;
    }
}
