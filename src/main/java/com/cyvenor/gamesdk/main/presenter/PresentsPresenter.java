/*
 * Fetches a present's details and exchanges a virtual present through PresentApi, reporting
 * results to a detail view. Each request checks its params, raises its own flag and shows the
 * loading view. onHandleMessage routes what 1 to the detail handler and what 2 to the exchange
 * handler. Both handlers clear every flag first, then report a checkResult error, a -99991 error
 * for missing data, or the data itself.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;

import com.cyvenor.gamesdk.main.contract.PresentsDetailView;
import com.cyvenor.gamesdk.main.callback.ExchangeVirtualPresentsCallback;
import com.cyvenor.gamesdk.main.callback.PresentsDetailTask;
import com.cyvenor.gamesdk.main.params.PresentsDetailRequestParams;
import com.cyvenor.gamesdk.main.params.VirtualPresentsExchangeParams;
import com.cyvenor.gamesdk.main.resp.ExchangeVirtualPresentsResp;
import com.cyvenor.gamesdk.main.resp.PresentsDetailResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PresentApi;
import com.cyvenor.gamesdk.net.RequestCallback.Result;

public class PresentsPresenter extends ProviderPresenter<BaseModel, PresentsDetailView> {


    /**
     * exchanging and loadingDetail are ORed in refreshLoading, so the indicator stays up while
     * either request is running.
     */
    private boolean exchanging = false;
    private boolean loadingDetail = false;

    public PresentsPresenter(BaseModel model, PresentsDetailView view) {
        super(model, view);
    }

    /**
     * Clears both flags, so whichever reply arrives first hides the indicator.
     */
    private void resetLoadingState() {
        exchanging = loadingDetail = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        PresentsDetailView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    private void handlePresentsDetail(Result<PresentsDetailResp> result) {
        resetLoadingState();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            PresentsDetailView view = getView();
            if (view == null) return;
            if (result.getEntity().data == null) {
                showException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestPresentsInfoSuccess(result.getEntity().data);
        }
    }

    private void refreshLoading() {
        PresentsDetailView view = getView();
        if (view == null) return;
        view.toggleLoadingViewVisibility(loadingDetail || exchanging);
    }

    /**
     * Mirrors handlePresentsDetail for the exchange reply: a passing reply must carry data, or
     * else -99991 is shown.
     */
    private void handleExchangeResult(Result<ExchangeVirtualPresentsResp> result) {
        resetLoadingState();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            PresentsDetailView view = getView();
            if (view == null) return;
            if (result.getEntity().data == null) {
                showException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onExchangeVirtualPresentsSuccess(result.getEntity().data);
        }
    }

    /**
     * Invalid params report -99992 and send nothing, and no loading state is cleared on that path,
     * so a running detail request keeps its indicator. params must be non-null, because isValid is
     * called on it directly.
     */
    public void exchangeVirtualPresents(VirtualPresentsExchangeParams params) {
        if (!params.isValid()) {
            showException(new ImgoExceptionInfo(-99992));
            return;
        }
        exchanging = true;
        refreshLoading();
        PresentApi.getInstance().exchangeVirtualPresents(params.unionId, params.presentsId, new ExchangeVirtualPresentsCallback(this));
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handlePresentsDetail((Result<PresentsDetailResp>) message.obj);
                break;
            case 2:
                handleExchangeResult((Result<ExchangeVirtualPresentsResp>) message.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same gate as exchangeVirtualPresents: -99992 for invalid params, otherwise
     * loadingDetail is raised before the call and unionId and presentsId go to PresentApi.
     */
    public void requestPresentsDetail(PresentsDetailRequestParams params) {
        if (!params.isValid()) {
            showException(new ImgoExceptionInfo(-99992));
            return;
        }
        loadingDetail = true;
        refreshLoading();
        PresentApi.getInstance().getPresentDetail(params.unionId, params.presentsId, new PresentsDetailTask(this));
    }

}
