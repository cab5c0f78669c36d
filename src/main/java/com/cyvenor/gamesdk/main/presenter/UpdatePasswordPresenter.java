/*
 * Changes the account password through PassportApi after a local check of the params, with one
 * flag driving the loading view. The reply comes to onHandleMessage as what 1. handleUpdatePwd
 * clears the flag and tells the view of an error or a success, and onDestroy cancels the
 * updatePassword tag.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.contract.ModifyPwdView;
import com.cyvenor.gamesdk.main.callback.UpdatePasswordTask;
import com.cyvenor.gamesdk.main.params.ModifyPwdParams;
import com.cyvenor.gamesdk.main.resp.UpdatePasswordResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.RequestCallback.Result;

public class UpdatePasswordPresenter extends ProviderPresenter<BaseModel, ModifyPwdView> {
    private boolean updating;

    public UpdatePasswordPresenter(BaseModel model, ModifyPwdView view) {
        super(model, view);
    }

    private void resetLoadingState() {
        updating = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        ModifyPwdView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * Loading is cleared before the view check, so the flag drops even when no view is attached;
     * the outcome then goes straight to the view without the showException helper.
     */
    private void handleUpdatePwd(Result<UpdatePasswordResp> result) {
        resetLoadingState();

        ModifyPwdView view = getView();
        if (view == null) return;
        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            view.onExceptionInfo(exception);
        } else {
            view.updatePwdSuccess();
        }
    }

    private void refreshLoading() {
        ModifyPwdView view = getView();
        if (view == null) return;
        view.toggleLoadingViewVisibility(updating);
    }

    /**
     * Invalid params clear loading and show -99992; valid ones send the ticket, account, old
     * password and new password.
     */
    public void updatePassword(ModifyPwdParams params) {

        if (!params.isValid()) {
            resetLoadingState();
            showException(new ImgoExceptionInfo(-99992));
            return;
        }
        updating = true;
        refreshLoading();
        PassportApi.getInstance().updatePassword(params.ticket, params.account, params.oldPassword,
                params.newPassword, new UpdatePasswordTask(this));
    }

    /**
     * True only when both texts are non-empty and equal: abc with abc is true, while abc with abd,
     * or with an empty confirm, is false. The comparison is case-sensitive.
     */
    public boolean passwordsMatch(String newP, String confirm) {
        return !TextUtils.isEmpty(newP) && !TextUtils.isEmpty(confirm)
                && TextUtils.equals(newP, confirm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PassportApi.getInstance().cancelRequests("updatePassword");
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handleUpdatePwd((Result<UpdatePasswordResp>) message.obj);
                break;
            default:
                break;
        }
    }
}
