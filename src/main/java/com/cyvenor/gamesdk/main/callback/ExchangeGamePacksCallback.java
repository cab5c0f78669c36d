/*
 * Delivers the game pack exchange response to a GamePacksPresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.GamePacksPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeGamePacksResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 游戏礼包兑换回调
 */
public class ExchangeGamePacksCallback extends RequestCallback<ExchangeGamePacksResp, GamePacksPresenter> {

    public ExchangeGamePacksCallback(GamePacksPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ExchangeGamePacksResp> result) {
        GamePacksPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 2 sets this reply apart from code 1, the game pack list reply to the same
        // presenter. A missing presenter drops the result.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
