package com.cyvenor.gamesdk.entity;

/**
 * Cost limit answer: tipsCode 200 lets the order go on, otherwise tipsContent is shown.
 */
public class CostLimitCheckInfo {

    private int tipsCode;
    private String tipsContent;

    public int getTipsCode() {
        return tipsCode;
    }

    public void setTipsCode(int tipsCode) {
        this.tipsCode = tipsCode;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }
}
