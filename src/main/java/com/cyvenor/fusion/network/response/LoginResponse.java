/*
 * Response that carries a popup's title, message and close-button text beside the inherited code
 * and message. All three start empty, so one that is never set reads as "" rather than null.
 */
package com.cyvenor.fusion.network.response;

public class LoginResponse extends BaseResponse {
    private String popupTitle = "";
    private String popupMessage = "";
    private String popupCloseButtonText = "";

    public String getPopupTitle() {
        return popupTitle;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public String getPopupCloseButtonText() {
        return popupCloseButtonText;
    }

    public void setPopupCloseButtonText(String popupCloseButtonText) {
        this.popupCloseButtonText = popupCloseButtonText;
    }
}
