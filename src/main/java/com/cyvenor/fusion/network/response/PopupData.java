/*
 * Plain holder of a popup's title, message and close-button text, the same three values
 * LoginResponse keeps under its popup prefix; each starts empty.
 */
package com.cyvenor.fusion.network.response;

public class PopupData {
    private String title = "";
    private String message = "";
    private String closeButtonText = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCloseButtonText() {
        return closeButtonText;
    }

    public void setCloseButtonText(String closeButtonText) {
        this.closeButtonText = closeButtonText;
    }
}
