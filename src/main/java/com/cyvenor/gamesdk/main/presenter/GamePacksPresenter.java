/*
 * Loads the game-pack list for a union id and exchanges a chosen pack, reporting both to a
 * GamePacksView. Each public method validates its input, raises one of two loading flags and calls
 * PresentApi with a callback bound to this presenter. Results come back as messages, what == 1 for
 * the list and what == 2 for an exchange, and onHandleMessage routes each to its handler. The
 * loading view stays visible while either flag is true, and every view call is skipped when
 * getView() returns null.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.contract.GamePacksView;
import com.cyvenor.gamesdk.main.callback.ExchangeGamePacksCallback;
import com.cyvenor.gamesdk.main.callback.GamePacksCallback;
import com.cyvenor.gamesdk.main.params.GamePacksParams;
import com.cyvenor.gamesdk.main.resp.ExchangeGamePacksResp;
import com.cyvenor.gamesdk.main.resp.GamePacksResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PresentApi;

public class GamePacksPresenter extends ProviderPresenter<BaseModel, GamePacksView> {

    private boolean exchanging = false;
    private boolean loadingList = false;

    public GamePacksPresenter(BaseModel providerModel, GamePacksView providerView) {
        super(providerModel, providerView);
    }

    /**
     * Clears both flags, not only the one for the finished request, so any response hides the
     * loading view.
     */
    private void resetLoading() {
        exchanging = false;
        loadingList = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        GamePacksView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * A non-null value from checkResult is treated as failure. A successful response with null
     * data is reported with the same generic error code that is used for bad input.
     */
    private void handleExchangeResult(RequestCallback.Result<ExchangeGamePacksResp> result) {
        resetLoading();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            showException(exceptionInfo);
            return;
        }

        GamePacksView view = getView();
        if (view == null) {
            return;
        }
        if(result.getEntity().data == null){
            showException(new ImgoExceptionInfo(-99991));
            return;
        }

        view.exchangeGamePacksSuccess(result.getEntity().data);
    }
    private void refreshLoading() {
        GamePacksView view = getView();
        if (view == null) {
            return;
        }
        view.toggleLoadingViewVisibility(exchanging||loadingList);
    }

    /**
     * Both the data object and its list must be present. Either one missing is reported as an
     * error instead of handing the view a null list.
     */
    private void handleGamePacksResult(RequestCallback.Result<GamePacksResp>  result) {
        resetLoading();

        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            showException(exceptionInfo);
            return;
        }
        GamePacksView view = getView();
        if (view == null) {
            return;
        }
        if(result.getEntity().data == null || result.getEntity().data.list == null ){
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        view.requestGamePacksListSuccess(result.getEntity().data.list);
    }

    /**
     * Invalid params stop here with an error, before any flag is raised or any request is sent.
     */
    public void exchangeGamePacks(GamePacksParams params){
        if (!params.isValid()) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        loadingList = true;
        refreshLoading();
        PresentApi.getInstance().exchangeGamePacks( params.unionId, params.gamePacksId, new ExchangeGamePacksCallback(this));
    }

    /**
     * A null or empty unionId is rejected before any request is made, so the loading view is never
     * shown for it.
     */
    public void requestGamePacksList(String unionId) {
        if(TextUtils.isEmpty(unionId)){
            showException(new ImgoExceptionInfo(-99991));
            return;

        }
        exchanging = true;
        refreshLoading();

        PresentApi.getInstance().getGamePacks(unionId, new GamePacksCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both request kinds by their tags, so neither handler runs after destruction.
        PresentApi.getInstance().cancelRequests("exchangeGamePacks");
        PresentApi.getInstance().cancelRequests("getGamePacksList");
    }
    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        int what = msg.what;
        if (2 == what) {
            handleExchangeResult((RequestCallback.Result<ExchangeGamePacksResp>) msg.obj);
        } else if (1 == what) {
            handleGamePacksResult((RequestCallback.Result<GamePacksResp>) msg.obj);
        }

    }


}
