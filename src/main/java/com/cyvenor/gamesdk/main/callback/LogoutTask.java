/*
 * Delivers a logout result to the MainPresenter as a Message with what code 1. The Bundle given at
 * construction rides along as the message data.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.MainPresenter;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 退出登录
 */
public class LogoutTask extends RequestCallback<LogoutResp, MainPresenter> {
    /**
     * Extra data from the caller. It is not read here but reaches the presenter through
     * Message.setData.
     */
    private Bundle bundle;

    public LogoutTask(MainPresenter presenter, Bundle bundle) {
        super(presenter);
        this.bundle = bundle;
    }

    @Override
    protected void onResult(Result<LogoutResp> result) {
        MainPresenter presenter = getView();
        if (null == presenter) {
            return;
        }

        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        // Attaches the constructor's Bundle, so the handler gets caller context along with the
        // result in msg.obj.
        msg.setData(bundle);
        presenter.sendMessage(msg);
    }
}
