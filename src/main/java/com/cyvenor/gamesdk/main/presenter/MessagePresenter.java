/*
 * Drives a message inbox view: listing a user's messages, marking one read and deleting one, each
 * through MessageApi with a callback that holds this presenter. Replies come back in
 * onHandleMessage, where what 1, 2 and 3 select the list, read and delete handlers. One flag for
 * listing and one for deleting are ORed into a single loading indicator. Every handler clears both
 * flags, then reports either an error from checkResult or a success to the view, and onDestroy
 * cancels the three request tags.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.contract.MessageView;
import com.cyvenor.gamesdk.main.callback.DelMessageCallback;
import com.cyvenor.gamesdk.main.callback.MessageListCallback;
import com.cyvenor.gamesdk.main.callback.ReadMessageTask;
import com.cyvenor.gamesdk.main.resp.DelMessageResp;
import com.cyvenor.gamesdk.main.resp.MessageListResp;
import com.cyvenor.gamesdk.main.resp.ReadMessageResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.MessageApi;
import com.cyvenor.gamesdk.net.RequestCallback.Result;

public class MessagePresenter extends ProviderPresenter<BaseModel, MessageView> {

    /**
     * listLoading and deleteLoading may both be true at once; the loading view stays shown while
     * either is set.
     */
    private boolean listLoading = false;
    private boolean deleteLoading = false;

    public MessagePresenter(BaseModel model, MessageView view) {
        super(model, view);
    }

    /**
     * Clears both flags together, so the reply to any one request hides the indicator even while
     * another request is still pending.
     */
    private void resetLoadingState() {
        listLoading = deleteLoading = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        MessageView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    private void handleMessageList(Result<MessageListResp> result) {
        resetLoadingState();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            MessageView view = getView();
            if (view == null) return;
            // Both data and its list must be present; a reply missing either one is reported as
            // -99991 instead of reaching the view.
            if (result.getEntity().data == null || null == result.getEntity().data.list) {
                showException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestMessageListSuccess(result.getEntity().data.list);
        }
    }

    public void requestMessageList(String unionId) {
        // An empty or null unionId sends no request, sets no loading flag and reports -99991.
        if (TextUtils.isEmpty(unionId)) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        listLoading = true;
        refreshLoading();
        MessageApi.getInstance().getMessageList(unionId, new MessageListCallback(this));
    }

    private void refreshLoading() {
        MessageView view = getView();
        if (view == null) return;
        view.toggleLoadingViewVisibility(listLoading || deleteLoading);
    }

    private void handleReadMessage(Result<ReadMessageResp> result) {
        resetLoadingState();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            MessageView view = getView();
            if (view == null) return;
            view.onReadMessageSuccess();
        }
    }

    /**
     * Unlike listing and deleting, marking a message read raises no loading flag, though its
     * handler still clears both flags when the reply arrives.
     */
    public void readMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        MessageApi.getInstance().readMessage(messageId, new ReadMessageTask(this));
    }

    private void handleDelMessage(Result<DelMessageResp> result) {
        resetLoadingState();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            MessageView view = getView();
            if (view == null) return;
            view.onDelMessageSuccess();
        }
    }

    /**
     * An empty or null messageId reports -99991 and sends nothing; otherwise deleteLoading is
     * raised before the call, so the indicator shows while it runs.
     */
    public void delMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        deleteLoading = true;
        refreshLoading();
        MessageApi.getInstance().deleteMessage(messageId, new DelMessageCallback(this));
    }

    /**
     * Runs the base teardown first, then asks MessageApi to cancel requests under one tag for each
     * of this presenter's three operations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageApi.getInstance().cancelRequests("delMessage");
        MessageApi.getInstance().cancelRequests("readMessage");
        MessageApi.getInstance().cancelRequests("requestMessageList");
    }

    /**
     * Casts message.obj to the reply type that matches what; codes other than 1 to 3 are ignored.
     */
    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handleMessageList((Result<MessageListResp>) message.obj);
                break;
            case 2:
                handleReadMessage((Result<ReadMessageResp>) message.obj);
                break;
            case 3:
                handleDelMessage((Result<DelMessageResp>) message.obj);
                break;
            default:
                break;
        }
    }
}
