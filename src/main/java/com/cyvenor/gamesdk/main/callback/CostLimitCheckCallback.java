/*
 * Hands the cost limit check response to an ImgoPayPresenter as a posted message carrying the
 * Result, tagged with the presenter's own named constant.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.CostLimitCheckResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 计费限制检查回调
 */
public class CostLimitCheckCallback  extends RequestCallback<CostLimitCheckResp, ImgoPayPresenter> {

    public CostLimitCheckCallback(ImgoPayPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<CostLimitCheckResp> result) {
        ImgoPayPresenter presenter = getView();
        // When getView() yields no presenter, the result is discarded and nothing is sent.
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_REQUEST_COST_LIMIT_CHECK);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
