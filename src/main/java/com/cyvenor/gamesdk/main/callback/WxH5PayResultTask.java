/*
 * Passes the result of a WeChat H5 payment query to the ImgoPayPresenter as a Message, and drops
 * it if getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.WxH5PayResultResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 微信H5支付结果
 */
public class WxH5PayResultTask extends RequestCallback<WxH5PayResultResp, ImgoPayPresenter> {


    public WxH5PayResultTask(ImgoPayPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<WxH5PayResultResp> result) {
        ImgoPayPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // Uses the presenter's named constant, so this message reaches the handler case that
        // expects a Result<WxH5PayResultResp>.
        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_QUERY_WX_H5_PAY_RESULT);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
