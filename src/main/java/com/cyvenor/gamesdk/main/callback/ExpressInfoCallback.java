/*
 * Delivers the express delivery lookup response to an ExpressInfoPresenter as a posted message
 * carrying the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ExpressInfoPresenter;
import com.cyvenor.gamesdk.main.resp.ExpressInfoResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 快递查询回调
 */
public class ExpressInfoCallback  extends RequestCallback<ExpressInfoResp, ExpressInfoPresenter> {

    public ExpressInfoCallback(ExpressInfoPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ExpressInfoResp> result) {
        ExpressInfoPresenter presenter = getView();
        if (presenter == null) {
            // Returning here drops the result when getView() has no presenter.
            return;
        }

        // Code 1 is the value this presenter receives for the reply.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
