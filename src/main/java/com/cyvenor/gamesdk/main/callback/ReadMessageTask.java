/*
 * Posts the result of a read-message request to the MessagePresenter, and drops it if getView()
 * returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.main.resp.ReadMessageResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 阅读消息
 */
public class ReadMessageTask extends RequestCallback<ReadMessageResp, MessagePresenter> {

    public ReadMessageTask(MessagePresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ReadMessageResp> result) {
        MessagePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // What code 2 tells the MessagePresenter's handler that msg.obj holds a
        // Result<ReadMessageResp>.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
