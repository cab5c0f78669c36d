/*
 * Hands the result of a present-detail request to the PresentsPresenter as a Message with what
 * code 1, and drops it if getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.PresentsPresenter;
import com.cyvenor.gamesdk.main.resp.PresentsDetailResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 礼品详情
 */
public class PresentsDetailTask extends RequestCallback<PresentsDetailResp, PresentsPresenter> {


    public PresentsDetailTask(PresentsPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<PresentsDetailResp> result) {
        PresentsPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // The presenter must treat what code 1 as the present-detail result and cast msg.obj to
        // Result<PresentsDetailResp>.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
