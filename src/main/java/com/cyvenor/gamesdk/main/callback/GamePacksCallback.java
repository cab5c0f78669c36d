/*
 * Delivers the game pack list response to a GamePacksPresenter as a posted message carrying the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.GamePacksPresenter;
import com.cyvenor.gamesdk.main.resp.GamePacksResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 游戏礼包回调
 */
public class GamePacksCallback extends RequestCallback<GamePacksResp, GamePacksPresenter> {

    public GamePacksCallback(GamePacksPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<GamePacksResp> result) {
        GamePacksPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 1 differs from code 2, which the game pack exchange reply uses. Without a
        // presenter, nothing is sent.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
