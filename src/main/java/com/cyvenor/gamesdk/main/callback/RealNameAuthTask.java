/*
 * Sends the result of a real-name verification request to the RealNameAuthPresenter as a Message
 * with what code 1, along with a caller-supplied Bundle.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.RealNameAuthPresenter;
import com.cyvenor.gamesdk.main.resp.RealNameAuthResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 实名认证
 */
public class RealNameAuthTask extends RequestCallback<RealNameAuthResp, RealNameAuthPresenter> {

    /**
     * The field is public and is read only when the result arrives, so reassigning it before then
     * changes which Bundle is attached.
     */
    public Bundle bundle;

    public RealNameAuthTask(RealNameAuthPresenter presenter, Bundle bundle) {
        super(presenter);
        this.bundle = bundle;
    }

    @Override
    protected void onResult(Result<RealNameAuthResp> result) {
        RealNameAuthPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        // The Bundle goes in as the message data so the handler can read the caller's context next
        // to the result.
        msg.setData(bundle);
        presenter.sendMessage(msg);
    }
}
