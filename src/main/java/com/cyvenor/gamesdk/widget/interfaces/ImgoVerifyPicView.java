/*
 * Contract for a view that generates a verify code, holds content text and reports changes.
 */
package com.cyvenor.gamesdk.widget.interfaces;

public interface ImgoVerifyPicView {
    
    void generate();

    String getVerifyCode();
    String getContentText();

    void setContentText(String text);
    void seOnContentTextChangedListener(OnContentTextChangedListener listener);

    void destroy();
}
