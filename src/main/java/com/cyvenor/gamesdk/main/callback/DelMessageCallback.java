/*
 * Delivers the delete message response to a MessagePresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.main.resp.DelMessageResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 删除留言 回调
 */
public class DelMessageCallback extends RequestCallback<DelMessageResp, MessagePresenter> {

    public DelMessageCallback(MessagePresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<DelMessageResp> result) {
        MessagePresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 3 differs from code 1 used by the message list reply, so the presenter can tell the
        // two apart. Nothing is sent without a presenter.
        Message msg = presenter.obtainMessage(3);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
