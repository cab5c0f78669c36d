/*
 * Reports a user's unread message count and coin balance to a user-center view, with no loading
 * indicator. Only the unread count has a request method in this class. onHandleMessage routes what
 * 1 to the count handler and what 2 to the coin handler, and each passes either a checkResult
 * error or the data to the view. onDestroy cancels requests under one tag on MessageApi and one on
 * PresentApi.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.contract.UnReadMessageView;
import com.cyvenor.gamesdk.main.callback.UnReadMessageCountTask;
import com.cyvenor.gamesdk.main.resp.UnReadMessageCountResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.MessageApi;
import com.cyvenor.gamesdk.net.api.PresentApi;
import com.cyvenor.gamesdk.net.RequestCallback.Result;

public class UserInfoPresenter extends ProviderPresenter<BaseModel, UnReadMessageView> {

    public UserInfoPresenter(BaseModel model, UnReadMessageView view) {
        super(model, view);
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        UnReadMessageView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * The count data goes to the view without a null check, unlike the coin data in
     * handleUserCoin.
     */
    private void handleUnReadMessageCount(Result<UnReadMessageCountResp> result) {
        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            UnReadMessageView view = getView();
            if (view == null) return;
            view.onRequestUnReadMessageCountSuccess(result.getEntity().data);
        }
    }

    /**
     * A passing reply with null data is reported as -99991; otherwise the coin data is passed to
     * the view.
     */
    private void handleUserCoin(Result<UserCoinLiteResp> result) {
        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            UnReadMessageView view = getView();
            if (view == null) return;
            if (result.getEntity().data == null) {
                showException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestUserCoinSuccess(result.getEntity().data);
        }
    }

    public void requestUnReadMessageCount(String unionId) {
        // An empty or null unionId sends no request and reports -99991.
        if (TextUtils.isEmpty(unionId)) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        MessageApi.getInstance().getUnReadMessageCount(unionId, new UnReadMessageCountTask(this));
    }

    /**
     * The base teardown runs first, then both APIs are asked to cancel this presenter's tagged
     * requests.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageApi.getInstance().cancelRequests("getUnReadMessageCount");
        PresentApi.getInstance().cancelRequests("queryUserCoinInUserCenter");
    }

    /**
     * Neither handler has a loading flag to clear, so neither touches the loading view.
     */
    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handleUnReadMessageCount((Result<UnReadMessageCountResp>) message.obj);
                break;
            case 2:
                handleUserCoin((Result<UserCoinLiteResp>) message.obj);
                break;
            default:
                break;
        }
    }
}
