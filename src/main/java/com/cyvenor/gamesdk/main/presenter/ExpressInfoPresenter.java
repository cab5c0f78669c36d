/*
 * Drives an express-info lookup for an ExpressView. requestExpressInfo validates the params, shows
 * the loading view and calls PresentApi with an ExpressInfoCallback bound to this presenter. The
 * result comes back as a message with what == 1, and onHandleMessage routes it to
 * handleExpressInfoResult. The single requesting flag is the only loading state, and every view
 * call first checks getView(), so updates to a detached view are dropped.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;

import com.cyvenor.gamesdk.main.contract.ExpressView;
import com.cyvenor.gamesdk.main.callback.ExpressInfoCallback;
import com.cyvenor.gamesdk.main.params.ExpressInfoParams;
import com.cyvenor.gamesdk.main.resp.ExpressInfoResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PresentApi;

public class ExpressInfoPresenter extends BasePresenter<ExpressView> {

    /**
     * True from the moment a request is sent until its result is handled; refreshLoading mirrors
     * it to the loading view.
     */
    private boolean requesting = false;

    public ExpressInfoPresenter(ExpressView view) {
        super(view);
    }

    private void resetLoading() {
        requesting = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        ExpressView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * Clears loading first so the indicator is hidden on every outcome. A non-null value from
     * checkResult means failure, and a successful response with null data is still reported as an
     * error rather than handed to the view.
     */
    private void handleExpressInfoResult(RequestCallback.Result<ExpressInfoResp> result) {
        resetLoading();
        ImgoExceptionInfo exceptionInfo = checkResult(result,false);
        if (exceptionInfo != null) {
            showException(exceptionInfo);
            return;
        }
        ExpressView view = getView();
        if(view == null){
            return;
        }
        if(result.getEntity().data == null){
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.onRequestExpressInfoSuccess(result.getEntity().data);
    }

    private void refreshLoading() {
        ExpressView view = getView();
        if (view == null) {
            return;
        }
        view.toggleLoadingViewVisibility(requesting);
    }

    public void requestExpressInfo(ExpressInfoParams params) {
        // Invalid params raise an error code distinct from the null-data case, and no request is
        // sent.
        if (!params.isValid()) {
            showException(new ImgoExceptionInfo(-99992));
            return;
        }
        requesting = true;
        refreshLoading();
        PresentApi.getInstance().getExpressInfo(params.expressCode, params.expressNum, new ExpressInfoCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending lookups by the "expressInfo" tag so no result is handled after the
        // presenter is destroyed.
        PresentApi.getInstance().cancelRequests("expressInfo");
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if(1 == msg.what){
            handleExpressInfoResult((RequestCallback.Result<ExpressInfoResp>) msg.obj);
        }
    }
}
