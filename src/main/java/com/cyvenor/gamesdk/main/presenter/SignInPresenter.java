/*
 * Runs a sign-in and rewards screen: sign-in, consecutive sign-in days, the present list, the
 * user's coin balance and exchange records all go through PresentApi. Their results are handled as
 * messages that onHandleMessage routes by codes 1 to 5. Four busy flags drive the loading view,
 * and each result handler except the coin handler clears all of them first. Every handler forwards
 * checkResult errors to the view and reports a missing data payload as -99991.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.activity.ImgoWebActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.SignContract;
import com.cyvenor.gamesdk.main.callback.ContinueSignDaysCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeRecordCallback;
import com.cyvenor.gamesdk.main.callback.PresentsListCallback;
import com.cyvenor.gamesdk.main.callback.SignInTask;
import com.cyvenor.gamesdk.main.callback.UserCoinTask;
import com.cyvenor.gamesdk.main.params.SignInParams;
import com.cyvenor.gamesdk.main.resp.ContinueSignDaysResp;
import com.cyvenor.gamesdk.main.resp.ExchangeRecordResp;
import com.cyvenor.gamesdk.main.resp.PresentsListResp;
import com.cyvenor.gamesdk.main.resp.SignInResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PresentApi;

public class SignInPresenter extends ProviderPresenter<BaseModel, SignContract.SignInView> {

    /**
     * Busy flags that updateLoadingView ORs to decide whether the loading view shows.
     */
    private boolean loadingContinueSignDays = false;
    private boolean loadingPresents = false;
    private boolean loadingExchangeRecords = false;
    private boolean signingIn = false;


    public SignInPresenter(BaseModel model, SignContract.SignInView view) {
        super(model, view);
    }

    /**
     * 进行异常错误返回
     */
    private void handleException(ImgoExceptionInfo error) {
        final SignContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(error);
    }

    /**
     * 获取金币结果
     * @param result callback 项
     */
    private void onUserCoinResult(RequestCallback.Result<UserCoinLiteResp> result) {
        // Handles message 4; unlike the other handlers it leaves the busy flags as they are.
        final ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final SignContract.SignInView view = getView();
            if (view == null) {
                return;
            }
            /* 返回数据为空 */
            if (result.getEntity().data == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestUserCoinSuccess(result.getEntity().data);
        }
    }

    /**
     * 签到结果
     */
    private void onSignInResult(RequestCallback.Result<SignInResp> result) {

        // Handles message 2: flags are reset first, then non-null data is passed to signInSuccess.
        resetLoadingState();
        final ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final SignContract.SignInView view = getView();
            if (view == null) {
                return;
            }
            /* 返回数据为空 */
            if (result.getEntity().data == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.signInSuccess(result.getEntity().data);
        }
    }

    /**
     * 重置网络请求标志
     */
    private void resetLoadingState() {
        // Clears every flag, not only the one for the request that ended, then refreshes the view.
        loadingContinueSignDays = false;
        loadingPresents = false;
        loadingExchangeRecords = false;
        signingIn = false;
        updateLoadingView();
    }

    /**
     * 连续签到天数 结果处理
     */
    private void onContinueSignDaysResult(RequestCallback.Result<ContinueSignDaysResp> result) {

        // Handles message 1; missing data is reported as -99991 instead of reaching the view.
        resetLoadingState();
        final ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final SignContract.SignInView view = getView();
            if (view == null) {
                return;
            }
            /* 返回数据为空 */
            if (result.getEntity().data == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.queryContinueSignDaysSuccess(result.getEntity().data);
        }
    }

    /**
     * 设置 UI元素显示
     */
    private void updateLoadingView() {
        final SignContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        // For example, with only loadingPresents true this passes true and the loading view shows.
        view.toggleLoadingViewVisibility(loadingPresents || loadingContinueSignDays
                || loadingExchangeRecords || signingIn);
    }

    /**
     * 获取礼品列表 结果处理
     * @param result   回调结果
     */
    private void onPresentsResult(RequestCallback.Result<PresentsListResp> result) {

        // Handles message 3. The view gets data.list, and a missing data or list is reported as
        // -99991.
        resetLoadingState();
        final ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final SignContract.SignInView view = getView();
            if (view == null) {
                return;
            }
            /* 返回数据为空 */
            if (result.getEntity().data == null || result.getEntity().data.list == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onListPresentsSuccess(result.getEntity().data.list);
        }
    }


    /**
     * 兑换记录结果处理
     */
    private void onExchangeRecordResult(RequestCallback.Result<ExchangeRecordResp> result) {
        // Handles message 5 with the same null checks as the present list.
        resetLoadingState();
        final ImgoExceptionInfo error = checkResult(result, false);
        if (error != null) {
            handleException(error);
        } else {
            final SignContract.SignInView view = getView();
            if (view == null) {
                return;
            }
            /* 返回数据为空 */
            if (result.getEntity().data == null || result.getEntity().data.list == null) {
                handleException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onListExchangeRecordSuccess(result.getEntity().data.list);
        }
    }

    /**
     * 打开积分规则界面
     */
    public void openIntegralRules(){
        final SignContract.SignInView view = getView();
        if (view == null) {
            return;
        }
        // Opens the integral rules page in a web activity on the view's host activity; nothing
        // opens without a view.
        ImgoWebActivity.openWeb(view.getHostActivity(), "https://portal.example/integralRules.html");
    }

    /**
     * 用户签到
     */
    public void signIn(SignInParams params) {
        // Invalid params report -99991 and no request is made. The request raises loadingPresents,
        // which resetLoadingState clears when a result arrives.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        loadingPresents = true;
        updateLoadingView();
        PresentApi.getInstance().signIn(params.unionId, params.loginAccount, new SignInTask(this));
    }

    /**
     * 查询连续签到天数
     */
    public void queryContinueSignDays(String unionId) {

        // A null or empty unionId reports -99991 and sends no request.
        if (TextUtils.isEmpty(unionId)) {
            // The failure is reported before any flag is raised, so the loading view is not shown.
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }

        loadingContinueSignDays = true;
        updateLoadingView();
        PresentApi.getInstance().getContinueSignDays(unionId, new ContinueSignDaysCallback(this));
    }

    /**
     * 获取可兑换礼品列表和用户积分
     */
    public void loadUserCoin() {
        // Two requests go out at once without raising a flag, and the coin query takes its unionId
        // from the user cache. Their results, of the present-list and coin types, are handled
        // independently, so either may reach the view first.
        PresentApi.getInstance().getPresentsList(new PresentsListCallback(this));
        PresentApi.getInstance().queryUserCoinInBoon(UserInfoCache.getInstance().getUnionId(), new UserCoinTask(this));
    }

    /**
     * 查询兑换记录
     */
    public void requestExchangeRecords(String unionId) {
        // A null or empty unionId reports -99992 and sends no request.
        if (TextUtils.isEmpty(unionId)) {
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        // Raises signingIn for this request; any result handler that calls resetLoadingState
        // clears it.
        signingIn = true;
        updateLoadingView();
        PresentApi.getInstance().getExchangeRecords(unionId, new ExchangeRecordCallback(this));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Codes are 1 consecutive days, 2 sign-in, 3 present list, 4 coin and 5 exchange records;
        // unknown codes are ignored.
        switch (msg.what) {
            case 1:
                onContinueSignDaysResult((RequestCallback.Result<ContinueSignDaysResp>) msg.obj);
                break;
            case 2:
                // 签到结果
                onSignInResult((RequestCallback.Result<SignInResp>) msg.obj);
                break;
            case 3:
                onPresentsResult((RequestCallback.Result<PresentsListResp>) msg.obj);
                break;
            case 4:
                onUserCoinResult((RequestCallback.Result<UserCoinLiteResp>) msg.obj);
                break;
            case 5:
                onExchangeRecordResult((RequestCallback.Result<ExchangeRecordResp>) msg.obj);
                break;
            default:
                break;
        }
    }
}
