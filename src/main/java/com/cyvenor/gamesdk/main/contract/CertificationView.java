/*
 * Screen side of real-name certification: a loading toggle, success with the user and extra data,
 * and error reporting.
 */
package com.cyvenor.gamesdk.main.contract;

import android.os.Bundle;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * Real-name certification screen.
 */
public interface CertificationView extends BaseView {

    /**
     * true shows the loading view, false hides it.
     */
    void toggleLoadingViewVisibility(boolean visibility);

    /**
     * The extras Bundle travels alongside the user info. This interface does not say what keys it
     * holds.
     */
    void onRealNameSuccess(ImgoGameUserInfo info, Bundle extras);

    void onExceptionInfo(final ImgoExceptionInfo exception);
}
