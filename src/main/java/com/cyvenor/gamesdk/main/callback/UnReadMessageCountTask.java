/*
 * Passes the result of an unread-message-count request to the UserInfoPresenter as a Message with
 * what code 1, and drops it when getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.UserInfoPresenter;
import com.cyvenor.gamesdk.main.resp.UnReadMessageCountResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 未读消息数
 */
public class UnReadMessageCountTask extends RequestCallback<UnReadMessageCountResp, UserInfoPresenter> {


    public UnReadMessageCountTask(UserInfoPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<UnReadMessageCountResp> result) {
        UserInfoPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // Whatever handles what code 1 on UserInfoPresenter receives a
        // Result<UnReadMessageCountResp> in msg.obj.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
