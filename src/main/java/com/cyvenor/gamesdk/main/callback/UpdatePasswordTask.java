/*
 * Sends the result of a password-change request to any BasePresenter as a Message with what code
 * 1, and drops it when getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.resp.UpdatePasswordResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 修改密码
 */
public class UpdatePasswordTask extends RequestCallback<UpdatePasswordResp, BasePresenter> {


    public UpdatePasswordTask(BasePresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<UpdatePasswordResp> result) {
        BasePresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // The type is BasePresenter rather than a specific presenter, so whichever presenter is
        // passed in must read what code 1 as a Result<UpdatePasswordResp>.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
