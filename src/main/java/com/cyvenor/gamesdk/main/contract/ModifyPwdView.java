/*
 * Screen side of a password change: a loading toggle, a success signal and error reporting.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * Password change screen.
 */
public interface ModifyPwdView extends BaseView {

    void toggleLoadingViewVisibility(boolean visibility);

    void updatePwdSuccess();

    void onExceptionInfo(final ImgoExceptionInfo exception);
}
