package com.cyvenor.gamesdk.widget.interfaces;

/**
 * Contract for an SMS code input with a request button that counts down after each request.
 */
public interface ImgoSmsCodeView extends ImgoTextView {

    void setOnRequestClickedListener(onRequestClickedListener listener);

    void countdown();

    void checkCountdown();

    boolean isCountdown();

    boolean isRequestBtnEnabled();

    void setRequestBtnEnabled(boolean enabled);

    interface onRequestClickedListener {
        void onClicked();
    }
}
