package com.cyvenor.gamesdk.entity;

/**
 * Heartbeat answer: tipsCode 200 lets play go on, otherwise tipsContent is shown (tipsClose: the tip may be closed).
 */
public class GameOnlineInfo {

    private int tipsCode;
    private String tipsContent;
    private boolean tipsClose;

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

    public boolean isTipsClose() {
        return tipsClose;
    }

    public void setTipsClose(boolean tipsClose) {
        this.tipsClose = tipsClose;
    }
}
