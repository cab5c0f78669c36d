/*
 * Loads a user's order records through PayApi and hands the list to the view. Only a request with
 * flag 1 shows the loading view, while any reply clears it. onHandleMessage sends what 1 to
 * handleOrderList, which reports an error or the list and recycles the Result in a finally block.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.contract.OrderRecordView;
import com.cyvenor.gamesdk.main.callback.OrderRecordCallback;
import com.cyvenor.gamesdk.main.resp.OrderRecordResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PayApi;
import com.cyvenor.gamesdk.net.RequestCallback.Result;

public class OrderRecordPresenter extends BasePresenter<OrderRecordView> {

    private boolean loading;

    public OrderRecordPresenter(OrderRecordView view) {
        super(view);
    }

    private void resetLoadingState() {
        loading = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        OrderRecordView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * Loading is cleared before the try, so it hides even if checking the result throws. A passing
     * reply with null data gives -99991, while non-null data is passed on even if its list is
     * null.
     */
    private void handleOrderList(Result<OrderRecordResp> result) {
        resetLoadingState();

        try {
            ImgoExceptionInfo exception = checkResult(result, false);
            if (null != exception) {
                showException(exception);
            } else {
                OrderRecordResp resp = result.getEntity();
                OrderRecordView view = getView();
                if (view == null) return;
                if (resp.data == null) {
                    showException(new ImgoExceptionInfo(-99991));
                    return;
                }
                view.onRequestOrderListSuccess(resp.data.list);
            }
        } finally {
            // The result is recycled after the view has used it, on every path.
            if (null != result) {
                result.recycle();
            }
        }
    }

    private void refreshLoading() {
        OrderRecordView view = getView();
        if (view == null) return;
        view.toggleLoadingViewVisibility(loading);
    }


    /**
     * An empty or null unionId reports -99991 and sends no request. flag goes to PayApi unchanged,
     * and any value other than 1, such as 2, sends the request without showing the indicator.
     */
    public void requestOrderList(String unionId, int flag) {
        if (TextUtils.isEmpty(unionId)) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        if (flag == 1) {
            loading = true;
            refreshLoading();
        }
        PayApi.getInstance().queryOrderRecords(unionId, flag, new OrderRecordCallback(this));
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handleOrderList((Result<OrderRecordResp>) message.obj);
                break;
            default:
                break;
        }
    }
}
