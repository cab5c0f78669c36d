/*
 * Delivers the message list response to a MessagePresenter as a posted message carrying the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.main.resp.MessageListResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 留言列表回调
 */
public class MessageListCallback extends RequestCallback<MessageListResp, MessagePresenter> {

    public MessageListCallback(MessagePresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<MessageListResp> result) {
        MessagePresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 1 differs from code 3 of the delete message reply. With no presenter, the result is
        // dropped.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
