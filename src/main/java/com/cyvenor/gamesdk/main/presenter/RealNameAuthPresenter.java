/*
 * Submits a real-name authentication request for a CertificationView and reports the outcome both
 * to the view and to analysis. requestRealNameAuth validates the params, shows loading, and stores
 * the identifiers for analysis in a Bundle that it passes with a RealNameAuthTask to PassportApi.
 * The result returns as a message with what == 1, and onHandleMessage hands it and that Bundle to
 * handleRealNameResult. isRealNameValid is a standalone check that requires a non-empty name and a
 * card number accepted by IdcardUtils.validateCard.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.contract.CertificationView;
import com.cyvenor.gamesdk.main.callback.RealNameAuthTask;
import com.cyvenor.gamesdk.main.params.PaymentParams;
import com.cyvenor.gamesdk.main.resp.RealNameAuthResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.util.IdcardUtils;

public class RealNameAuthPresenter extends BasePresenter<CertificationView> {

    private boolean requesting = false;

    public RealNameAuthPresenter(CertificationView view) {
        super(view);
    }

    private void resetLoading() {
        requesting = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        CertificationView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(exceptionInfo);
    }

    private void refreshLoading() {
        CertificationView view = getView();
        if (view == null) {
            return;
        }
        view.toggleLoadingViewVisibility(requesting);
    }

    public void requestRealNameAuth(PaymentParams params) {
        if (!params.isValid()) {
            showException(new ImgoExceptionInfo(-99991));
            return;
        }
        requesting = true;
        refreshLoading();
        Bundle bundle = new Bundle();
        // The analysis uuid slot holds params.extra, and the union-id slot holds
        // params.alternateId, which is also the second argument of the request.
        bundle.putString("AnalysisRealNameUUID",params.extra);
        bundle.putString("AnalysisRealNameUnionId",params.alternateId);
        PassportApi.getInstance().realNameAuth(params.primaryId, params.alternateId, params.userId, params.token, params.channel, new RealNameAuthTask(this,bundle));
    }

    /**
     * The identifiers default to empty strings when the bundle is null. Analysis gets status 0
     * with the error message on failure, or status 1 on success. The failure report is always
     * sent, but the success report is skipped when the view is already gone.
     */
    public void handleRealNameResult(RequestCallback.Result<RealNameAuthResp> result, Bundle bundle) {
        resetLoading();
        String uuid = "";
        String unionId = "";
        if(bundle!=null){
            uuid = bundle.getString("AnalysisRealNameUUID","");
            unionId = bundle.getString("AnalysisRealNameUnionId","");
        }
        ImgoExceptionInfo exceptionInfo = checkResult(result, RealNameAuthResp.class, false);
        if (exceptionInfo != null) {
            ImgoAnalysisManager.getInstance().reportIdentity(uuid,unionId,0,exceptionInfo.getMessage());
            showException(exceptionInfo);
            return;
        }

        CertificationView view = getView();
        if (view == null) {
            return;
        }
        ImgoAnalysisManager.getInstance().reportIdentity(uuid,unionId,1,null);
        view.onRealNameSuccess(result.getEntity().data,bundle);
    }

    public boolean isRealNameValid(String name, String cardId) {
        return !TextUtils.isEmpty(name) && IdcardUtils.validateCard(cardId);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);

        if (1 == msg.what) {
            // peekData may return null, and handleRealNameResult then reports with empty
            // identifiers.
            handleRealNameResult((RequestCallback.Result<RealNameAuthResp>) msg.obj,msg.peekData());
            return;
        }
    }
}
