/*
 * Drives the payment screen: it fetches pay modes, coupons and discount checks, checks a spending
 * limit, creates an order on the "wxwap" or "aliapp" channel, and then either routes the view to
 * the wxwap H5 page or runs the Alipay PayTask on a background thread. Request results come back
 * as Messages that onHandleMessage dispatches by what-code to one handle method each. One boolean
 * flag per request kind feeds toggleLoadingView: starters set their flag, and response handlers
 * clear them all through idleRequestStatus. Order context travels in a Bundle with the order
 * request and is copied into fields when the order response arrives, so later purchase reports
 * reuse it. costLimitCheck must come first, since it stores the order params and channel that
 * handleCostLimitCheck reads to create the order.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cyvenor.gamesdk.entity.CostLimitCheckInfo;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.model.PaymentState;
import com.cyvenor.gamesdk.main.callback.CostLimitCheckCallback;
import com.cyvenor.gamesdk.main.callback.DiscountCheckCallback;
import com.cyvenor.gamesdk.main.callback.PayModeCallback;
import com.cyvenor.gamesdk.main.callback.PayOrderCallback;
import com.cyvenor.gamesdk.main.callback.PayOrderSecondCallback;
import com.cyvenor.gamesdk.main.callback.UsableCouponsTask;
import com.cyvenor.gamesdk.main.callback.WxH5PayResultTask;
import com.cyvenor.gamesdk.main.params.CostLimitParams;
import com.cyvenor.gamesdk.main.params.CouponsParams;
import com.cyvenor.gamesdk.main.params.DiscountCheckParams;
import com.cyvenor.gamesdk.main.params.OrderParams;
import com.cyvenor.gamesdk.main.params.PayQueryParams;
import com.cyvenor.gamesdk.main.resp.CostLimitCheckResp;
import com.cyvenor.gamesdk.main.resp.DiscountCheckResp;
import com.cyvenor.gamesdk.main.resp.PayModeResp;
import com.cyvenor.gamesdk.main.resp.PayOrderResp;
import com.cyvenor.gamesdk.main.resp.UsableCouponsResp;
import com.cyvenor.gamesdk.main.resp.WxH5PayResultResp;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PayApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.thirdparty.pay.AliPayResult;
import com.cyvenor.gamesdk.util.NumericUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Function : 支付模块控制器
 */

public class ImgoPayPresenter extends ProviderPresenter<PaymentState, PayContract.PayView> {
    private static final String TAG = "ImgoPayPresenter";

    /**
     * These what-codes are the ones onHandleMessage switches on; HANDLE_MSG_ALI_PAY is private
     * because only the inner AliPayTask sends it.
     */
    public static final int HANDLE_MSG_REQUEST_PAY_MODE = 0x1; // 请求支付方式列表
    public static final int HANDLE_MSG_CREATE_WX_PAY_ORDER = 0x2;   // 创建微信支付订单
    public static final int HANDLE_MSG_CREATE_ALI_PAY_ORDER = 0x3;  // 创建支付宝订单
    private static final int HANDLE_MSG_ALI_PAY = 0x4;  // 支付宝支付回调
    public static final int HANDLE_MSG_QUERY_WX_H5_PAY_RESULT = 0x5;    // 查询支付结果
    public static final int HANDLE_MSG_REQUEST_USABLE_COUPONS = 0x06; //可用优惠卷查询
    public static final int HANDLE_MSG_REQUEST_COST_LIMIT_CHECK = 0x07; //支付前检查是否超出限制接口
    public static final int HANDLE_MSG_REQUEST_DISCOUNT_CHECK = 0x08; //支付前校验接口


    // reported analysis info
    private String uuid;
    private String unionId;
    /**
     * Set only when an order is created successfully; reportPurchase sends it, so a purchase
     * report before any successful order carries null.
     */
    private String orderId;
    private String productId;
    private String productName;
    /**
     * Read from the AnalysisOrderAmount bundle key and 0 when the bundle is missing; the order and
     * purchase reports send it as the "CNY" amount.
     */
    private int amount;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    /**
     * 请求支付方式状态
     */
    private boolean mReqStatusPayMode;

    /**
     * 创建支付宝订单状态
     */
    private boolean mReqStatusCreateAliPayOrder;

    /**
     * 创建微信支付订单状态
     */
    private boolean mReqStatusCreateWxPayOrder;

    /**
     * 支付宝支付请求状态
     */
    private boolean mReqStatusAliPay;

    /**
     * 微信H5支付结果查询状态
     */
    private boolean mReqStatusQueryWxH5PayResult;

    /**
     * 折扣校验请求状态
     */
    private boolean mReqStatusDiscountCheck;

    /**
     * 请求支付限额查询状态
     */
    private boolean mReqStatusCostLimitCheck;


    public ImgoPayPresenter(PaymentState provider, PayContract.PayView view) {
        super(provider, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored instance skips showPay, so the payment info is shown once per fresh creation
        // and not again after recreation.
        if (savedInstanceState != null) {
            return;
        }

        PayContract.PayView view = getView();
        if (view == null) {
            return;
        }

        PaymentState provider = getProvider();
        if (provider == null) {
            return;
        }
        view.showPay(provider.getPaymentInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel all request
        PayApi.getInstance().cancelAll();
    }

    /**
     * Runs each result on the presenter's message path, matching what-code to handler.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // Each case casts msg.obj to the type its what-code implies; a sender that pairs a code
        // with another object type fails here with ClassCastException. The two order cases also
        // read the analysis Bundle through peekData, which returns null when no data was attached,
        // a case their handlers cover with empty defaults.
        switch (msg.what) {
            case HANDLE_MSG_REQUEST_PAY_MODE: {
                RequestCallback.Result<PayModeResp> result = (RequestCallback.Result<PayModeResp>) msg.obj;
                handleRequestPayMode(result);
            }
            break;
            case HANDLE_MSG_CREATE_WX_PAY_ORDER: {
                RequestCallback.Result<PayOrderResp> result = (RequestCallback.Result<PayOrderResp>) msg.obj;
                Bundle bundle = msg.peekData();
                handleCreateWxPayOrder(result, bundle);
            }
            break;
            case HANDLE_MSG_CREATE_ALI_PAY_ORDER: {
                RequestCallback.Result<PayOrderResp> result = (RequestCallback.Result<PayOrderResp>) msg.obj;
                Bundle bundle = msg.peekData();
                handleCreateAliPayOrder(result, bundle);
            }
            break;
            case HANDLE_MSG_ALI_PAY: {
                String aliPayResult = (String) msg.obj;
                handleAliPay(aliPayResult);
            }
            break;
            case HANDLE_MSG_QUERY_WX_H5_PAY_RESULT: {
                RequestCallback.Result<WxH5PayResultResp> result = (RequestCallback.Result<WxH5PayResultResp>) msg.obj;
                handleQueryWxH5PayResult(result);
            }
            break;
            case HANDLE_MSG_REQUEST_USABLE_COUPONS: {
                RequestCallback.Result<UsableCouponsResp> result = (RequestCallback.Result<UsableCouponsResp>) msg.obj;
                handleRequestCoupons(result);
            }
            break;
            case HANDLE_MSG_REQUEST_COST_LIMIT_CHECK: {
                RequestCallback.Result<CostLimitCheckResp> result = (RequestCallback.Result<CostLimitCheckResp>) msg.obj;
                handleCostLimitCheck(result);
            }
            break;
            case HANDLE_MSG_REQUEST_DISCOUNT_CHECK: {
                RequestCallback.Result<DiscountCheckResp> result = (RequestCallback.Result<DiscountCheckResp>) msg.obj;
                handleDiscountCheck(result);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Hands the coupon list to the view. It leaves the request flags alone, matching
     * requestUsableCoupons, which sets none. A successful response with null data is turned into
     * error -99991 instead of reaching the view.
     */
    private void handleRequestCoupons(RequestCallback.Result<UsableCouponsResp> result) {
        ImgoExceptionInfo exception = checkResult(result, false);
        if (exception != null) {
            notifyExceptionInfo(exception);
        } else {
            UsableCouponsResp resp = result.getEntity();
            ArrayList<CouponsEntity> mCouponsList = resp.data;
            PayContract.PayView view = getView();
            if (view == null) {
                return;
            }
            if (resp.data == null) {
                notifyExceptionInfo(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestCouponsSuccess(mCouponsList);
        }
        result.recycle();

    }

    /**
     * Clears the flags first, so the loading view hides whether the request failed or succeeded,
     * then passes the pay mode list to the view as it came, without a null check.
     */
    private void handleRequestPayMode(RequestCallback.Result<PayModeResp> result) {
        idleRequestStatus();

        ImgoExceptionInfo exception = checkResult(result, PayModeResp.class, false);
        if (exception != null) {
            notifyExceptionInfo(exception);
        } else {
            List<PayModeInfo> info = result.getEntity().data;
            PayContract.PayView view = getView();
            if (view == null) {
                return;
            }
            view.onRequestPayModeListSuccess(info);
        }
        result.recycle();
    }

    /**
     * Clears every flag at once rather than only the finished request's, so any response hides the
     * loading view even if another flagged request is still pending. Callers that need the view to
     * stay up, such as handleCreateAliPayOrder, set their flag again afterwards.
     */
    private void idleRequestStatus() {
        mReqStatusPayMode = false;
        mReqStatusCreateWxPayOrder = false;
        mReqStatusCreateAliPayOrder = false;
        mReqStatusAliPay = false;
        mReqStatusQueryWxH5PayResult = false;
        mReqStatusDiscountCheck = false;

        mReqStatusCostLimitCheck = false;
        toggleLoadingView();
    }

    /**
     * Once the view is gone, errors are dropped silently.
     */
    private void notifyExceptionInfo(ImgoExceptionInfo exception) {
        PayContract.PayView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(exception);
    }


    /**
     * Copies the order context from the request Bundle into fields. A missing Bundle, or a missing
     * key, gives empty strings and 0, so the order report and later purchase reports share one set
     * of values. It then reports the order with pay mode 1: on failure with an empty order id and
     * a "code|message" detail, on success with the server's order id. A successful order goes to
     * the view's wxwap H5 router; the payment outcome is learned later through queryWxH5PayResult.
     */
    private void handleCreateWxPayOrder(RequestCallback.Result<PayOrderResp> result, Bundle bundle) {
        if (bundle != null) {
            uuid = bundle.getString("AnalysisOrderUUID", "");
            unionId = bundle.getString("AnalysisOrderUnionId", "");
            productId = bundle.getString("AnalysisOrderProductId", "");
            productName = bundle.getString("AnalysisOrderProductName", "");
            amount = bundle.getInt("AnalysisOrderAmount", 0);
            serverId = bundle.getString("AnalysisOrderServerId", "");
            serverName = bundle.getString("AnalysisOrderServerName", "");
            roleId = bundle.getString("AnalysisOrderRoleId", "");
            roleName = bundle.getString("AnalysisOrderRoleName", "");
            roleLevel = bundle.getString("AnalysisOrderRoleLevel", "");
        } else {
            uuid = "";
            unionId = "";
            productId = "";
            productName = "";
            amount = 0;
            serverId = "";
            serverName = "";
            roleId = "";
            roleName = "";
            roleLevel = "";
        }

        // Runs after the fields are filled and before the result is checked, so the loading view
        // hides on both outcomes.
        idleRequestStatus();

        ImgoExceptionInfo exception = checkResult(result, PayOrderResp.class, false);
        if (exception != null) {
            String param = String.format("%s|%s",
                    exception.getCode(), StringUtils.filterString(exception.getMessage(), "未知错误"));
            // report order
            ImgoAnalysisManager.getInstance().order(
                    uuid, unionId, "", 1, productId, productName, "CNY", amount,
                    serverId, serverName, roleId, roleName, roleLevel,
                    false, param);
            notifyExceptionInfo(exception);
        } else {
            PayOrderInfo payOrderInfo = result.getEntity().data;
            // Kept for reportPurchase, which runs only later, when the payment result arrives.
            orderId = payOrderInfo.orderId;
            // report order
            ImgoAnalysisManager.getInstance().order(
                    uuid, unionId, payOrderInfo.orderId, 1, productId, productName, "CNY", amount,
                    serverId, serverName, roleId, roleName, roleLevel,
                    true, null);
            PayContract.PayView view = getView();
            if (view == null) {
                return;
            }
            view.showWxH5PayRouter(payOrderInfo);
        }
        result.recycle();
    }

    /**
     * Same Bundle copying and order reporting as the wxwap handler, but with pay mode 2. On
     * success it launches the Alipay PayTask for the order's url on a new thread instead of
     * routing the view.
     */
    private void handleCreateAliPayOrder(RequestCallback.Result<PayOrderResp> result, Bundle bundle) {
        if (bundle != null) {
            uuid = bundle.getString("AnalysisOrderUUID", "");
            unionId = bundle.getString("AnalysisOrderUnionId", "");
            productId = bundle.getString("AnalysisOrderProductId", "");
            productName = bundle.getString("AnalysisOrderProductName", "");
            amount = bundle.getInt("AnalysisOrderAmount", 0);
            serverId = bundle.getString("AnalysisOrderServerId", "");
            serverName = bundle.getString("AnalysisOrderServerName", "");
            roleId = bundle.getString("AnalysisOrderRoleId", "");
            roleName = bundle.getString("AnalysisOrderRoleName", "");
            roleLevel = bundle.getString("AnalysisOrderRoleLevel", "");
        } else {
            uuid = "";
            unionId = "";
            productId = "";
            productName = "";
            amount = 0;
            serverId = "";
            serverName = "";
            roleId = "";
            roleName = "";
            roleLevel = "";
        }

        idleRequestStatus();


        ImgoExceptionInfo exception = checkResult(result, PayOrderResp.class, false);
        if (exception != null) {
            String param = String.format("%s|%s",
                    exception.getCode(), StringUtils.filterString(exception.getMessage(), "未知错误"));
            // report order
            ImgoAnalysisManager.getInstance().order(
                    uuid, unionId, "", 2, productId, productName, "CNY", amount,
                    serverId, serverName, roleId, roleName, roleLevel,
                    false, param);
            notifyExceptionInfo(exception);
        } else {
            PayOrderInfo payOrderInfo = result.getEntity().data;
            orderId = payOrderInfo.orderId;
            // report order
            ImgoAnalysisManager.getInstance().order(
                    uuid, unionId, payOrderInfo.orderId, 2, productId, productName, "CNY", amount,
                    serverId, serverName, roleId, roleName, roleLevel,
                    true, null);
            PayContract.PayView view = getView();
            if (view == null) {
                return;
            }

            AliPayTask aliPayTask = new AliPayTask(view.hostActivity(), payOrderInfo.url);
            // idleRequestStatus just cleared every flag, so this flag is set again to keep the
            // loading view up while the Alipay flow runs; handleAliPay clears it.
            mReqStatusAliPay = true;
            toggleLoadingView();
            new Thread(aliPayTask).start();
        }
        result.recycle();
    }

    /**
     * Receives the raw string posted by AliPayTask. It reports the purchase with pay mode 2 before
     * branching, and only a status exactly equal to "9000" counts as success. An empty status
     * sends failure -99991 and leaves the view open. Every matched status except "9000" ends by
     * finishing the activity, and "9000" calls onAliPaySuccess instead. Each branch returns early
     * when the view is gone, after the SDK event has already been sent.
     */
    private void handleAliPay(String aliPayResult) {
        idleRequestStatus();
        AliPayResult result = new AliPayResult(aliPayResult);
        String resultInfo = result.getResult();
        String resultStatus = result.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功
        boolean paySuccess = TextUtils.equals(resultStatus, "9000");
        String message = StringUtils.filterString(resultStatus, "result status is empty or null");
        reportPurchase(2, paySuccess, message);

        if (TextUtils.isEmpty(resultStatus)) {
            SdkEventProxy.getInstance().notifyPayFailure(-99991, resultInfo);
            return;
        }

        PayContract.PayView view;
        switch (resultStatus) {
            case "4000":
            case "5000":
            case "6002":
            case "6004":
                // Only numeric strings reach here, so for example status "6002" is passed on as
                // failure code 6002; -101 is the fallback given to NumericUtil.
                int errorCode = NumericUtil.parseInt(resultStatus, -101);
                SdkEventProxy.getInstance().notifyPayFailure(errorCode, resultInfo);

                view = getView();
                if (view == null) {
                    return;
                }
                view.finishActivity();
                break;
            case "6001":
                SdkEventProxy.getInstance().notifyPayCancel();
                view = getView();
                if (view == null) {
                    return;
                }
                view.finishActivity();
                break;
            case "9000":
                SdkEventProxy.getInstance().notifyPaySuccess();
                view = getView();
                if (view == null) {
                    return;
                }
                view.onAliPaySuccess();
                break;
            // "8000" gets its own SDK event, notifyAliPayBlock, rather than success or failure.
            case "8000":
                SdkEventProxy.getInstance().notifyAliPayBlock();
                view = getView();
                if (view == null) {
                    return;
                }
                view.finishActivity();
                break;
            default:
                // unknown status: close without notifying a result
                view = getView();
                if (view == null) {
                    return;
                }
                view.finishActivity();
                break;
        }
    }

    /**
     * Sets its flag before the call, so the loading view shows until handleRequestPayMode clears
     * it. No parameters are checked.
     */
    public void requestPayModeList() {
        mReqStatusPayMode = true;
        toggleLoadingView();
        PayApi.getInstance().requestPayModes(new PayModeCallback(this));
    }

    /**
     * Called from handleCostLimitCheck after a tips code of 200. Invalid params clear the flags
     * and report -99992 without sending a request. The Bundle carries the order context with the
     * request, so handleCreateWxPayOrder can restore it into the fields when the response arrives.
     */
    private void createWxPayOrder(OrderParams params) {
        if (!params.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }
        mReqStatusCreateWxPayOrder = true;
        toggleLoadingView();

        Bundle bundle = new Bundle();
        bundle.putString("AnalysisOrderUUID", params.uuid);
        bundle.putString("AnalysisOrderUnionId", params.unionId);
        bundle.putString("AnalysisOrderProductId", params.productId);
        bundle.putString("AnalysisOrderProductName", params.productName);
        bundle.putInt("AnalysisOrderPayable", params.payable);
        bundle.putInt("AnalysisOrderAmount", params.amount);
        bundle.putString("AnalysisOrderServerId", params.serverId);
        bundle.putString("AnalysisOrderServerName", params.serverName);
        bundle.putString("AnalysisOrderRoleId", params.roleId);
        bundle.putString("AnalysisOrderRoleName", params.roleName);
        bundle.putString("AnalysisOrderRoleLevel", params.roleLevel);

        // The "wxwap" channel string here is the same one handleCostLimitCheck compares with the
        // value stored in PaymentState.
        PayApi.getInstance().createPayOrder("wxwap", params.uuid, params.unionId, params.loginAccount, null, params.productId,
                params.productName, params.payable, params.amount, params.couponId,
                params.serverId, params.serverName, params.roleId, params.roleName, params.roleLevel, params.ext,
                new PayOrderSecondCallback(this, bundle));
    }

    /**
     * Mirror of createWxPayOrder for the "aliapp" channel. It passes PayOrderCallback where the
     * wxwap path passes PayOrderSecondCallback.
     */
    private void createAliPayOrder(OrderParams params) {

        if (!params.isValid()) {
            idleRequestStatus();
            // throw params exception
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }
        mReqStatusCreateAliPayOrder = true;
        toggleLoadingView();

        Bundle bundle = new Bundle();
        bundle.putString("AnalysisOrderUUID", params.uuid);
        bundle.putString("AnalysisOrderUnionId", params.unionId);
        bundle.putString("AnalysisOrderProductId", params.productId);
        bundle.putString("AnalysisOrderProductName", params.productName);
        bundle.putInt("AnalysisOrderPayable", params.payable);
        bundle.putInt("AnalysisOrderAmount", params.amount);
        bundle.putString("AnalysisOrderServerId", params.serverId);
        bundle.putString("AnalysisOrderServerName", params.serverName);
        bundle.putString("AnalysisOrderRoleId", params.roleId);
        bundle.putString("AnalysisOrderRoleName", params.roleName);
        bundle.putString("AnalysisOrderRoleLevel", params.roleLevel);

        PayApi.getInstance().createPayOrder("aliapp", params.uuid, params.unionId, params.loginAccount, null, params.productId,
                params.productName, params.payable, params.amount, params.couponId,
                params.serverId, params.serverName, params.roleId, params.roleName, params.roleLevel, params.ext,
                new PayOrderCallback(this, bundle));
    }

    /**
     * Asks the server about params.orderId with the same validation pattern as order creation; the
     * answer is processed by handleQueryWxH5PayResult, which clears this flag.
     */
    public void queryWxH5PayResult(PayQueryParams params) {
        if (!params.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }
        mReqStatusQueryWxH5PayResult = true;
        toggleLoadingView();

        PayApi.getInstance().queryPayResult(params.orderId, null, new WxH5PayResultTask(this));
    }

    /**
     * A request error reports a failed purchase (mode 1) with the error message and shows the
     * error, but sends no SDK pay event. Otherwise the response code decides: 0 reports success
     * and notifies pay success, and any other code reports failure and notifies failure -100.
     * onQuerySuccess runs in both of these cases, and also when the entity is null, in which case
     * nothing is reported or notified.
     */
    private void handleQueryWxH5PayResult(RequestCallback.Result<WxH5PayResultResp> result) {
        idleRequestStatus();
        ImgoExceptionInfo exception = checkResult(result, false);
        if (exception != null) {
            reportPurchase(1, false, exception.getMessage());
            notifyExceptionInfo(exception);
        } else {
            PayContract.PayView view = getView();
            if (view == null) {
                return;
            }

            WxH5PayResultResp entity = result.getEntity();
            if (entity != null) {
                boolean success = entity.code == 0;
                reportPurchase(1, success, "");
                if (entity.code == 0) {
                    SdkEventProxy.getInstance().notifyPaySuccess();
                } else {
                    SdkEventProxy.getInstance().notifyPayFailure(-100, "微信支付失败");
                }
            }

            view.onQuerySuccess();
        }
        result.recycle();
    }

    /**
     * Visible while at least one flag is true. Example: after handleCreateAliPayOrder clears all
     * flags and sets mReqStatusAliPay, the OR is true and the view stays up; handleAliPay clears
     * it and the view hides. Without a view the flags still change but nothing is shown.
     */
    private void toggleLoadingView() {
        PayContract.PayView view = getView();
        if (view == null) {
            return;
        }
        boolean isNeedShowLoadingView = mReqStatusPayMode
                || mReqStatusCreateWxPayOrder
                || mReqStatusCreateAliPayOrder
                || mReqStatusAliPay
                || mReqStatusQueryWxH5PayResult
                || mReqStatusDiscountCheck

                || mReqStatusCostLimitCheck;
        view.toggleLoadingViewVisibility(isNeedShowLoadingView);
    }




    /**
     * Sets no request flag, so no loading view shows for it; the list arrives in
     * handleRequestCoupons.
     */
    public void requestUsableCoupons(CouponsParams params) {
        PayApi.getInstance().requestCoupons(params.unionId, params.payable, new UsableCouponsTask(this));
    }


    /**
     * First step of paying. It stores orderParam and the from string in PaymentState (via
     * setPayParams and setOrderNo), then asks whether orderParam.amount is within the limit for
     * params.uuid. handleCostLimitCheck reads those stored values back. With no provider nothing
     * is stored, so a later 200 answer creates no order.
     */
    public void costLimitCheck(String from, CostLimitParams params, OrderParams orderParam) {
        if (!params.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }
        mReqStatusCostLimitCheck = true;
        PaymentState mProvider = getProvider();
        if (mProvider != null) {
            mProvider.setPayParams(orderParam);
            mProvider.setOrderNo(from);
        }
        toggleLoadingView();
        PayApi.getInstance().checkCostLimit(params.uuid, orderParam.amount, new CostLimitCheckCallback(this));
    }

    /**
     * Flags are cleared first, so the order creation it may start sets its own flag afresh. Tips
     * code 200 lets payment continue: a stored "wxwap" picks createWxPayOrder, "aliapp" picks
     * createAliPayOrder, and any other value does nothing. Any other tips code builds the limit
     * dialog with the server's tips content.
     */
    private void handleCostLimitCheck(RequestCallback.Result<CostLimitCheckResp> result) {
        idleRequestStatus();
        ImgoExceptionInfo exception = checkResult(result, false);
        if (exception != null) {
            notifyExceptionInfo(exception);
        } else {
            CostLimitCheckInfo info = result.getEntity().data;
            PayContract.PayView view = getView();
            if (view == null || info == null) {
                return;
            }
            if (info.getTipsCode() == 200) {
                PaymentState mProvider = getProvider();
                if (mProvider == null) {
                    return;
                }
                OrderParams params = mProvider.getPayParams();
                if ("wxwap".equals(mProvider.getOrderNo())) {
                    createWxPayOrder(params);
                } else if ("aliapp".equals(mProvider.getOrderNo())) {
                    createAliPayOrder(params);
                }
            } else {
                showCostLimitWindow(view.hostActivity(), info.getTipsContent());
            }

        }
        result.recycle();
    }

    /**
     * 显示限制提示框
     *
     * @param context     宿主界面
     * @param tipsContent 提示内容
     */
    private void showCostLimitWindow(final Activity context, String tipsContent) {
        final ImgoCommonDialog dialog = new ImgoCommonDialog(context);
        dialog.setTitle("提示");
        dialog.setContent(tipsContent);
        dialog.setLeftButtonVisible(false);
        dialog.setCancelable(true);
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Validates, raises the discount flag and sends the order context with both payable and
     * totalPayable. The result is processed by handleDiscountCheck.
     */
    public void discountCheck(DiscountCheckParams params) {
        if (!params.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }

        mReqStatusDiscountCheck = true;
        toggleLoadingView();


        Bundle bundle = new Bundle();

        PayApi.getInstance().checkDiscount(params.uuid, params.unionId, params.loginAccount, null, params.productId,
                params.productName, params.payable, params.totalPayable, params.serverId, params.serverName,
                params.roleId, params.roleName, params.roleLevel, params.ext, new DiscountCheckCallback(this, bundle));
    }

    /**
     * Passes the discount info to the view; a null info is ignored after the flags are cleared, so
     * the loading view still hides.
     */
    private void handleDiscountCheck(RequestCallback.Result<DiscountCheckResp> result) {
        idleRequestStatus();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (exception != null) {
            notifyExceptionInfo(exception);
        } else {
            DiscountCheckInfo info = result.getEntity().data;
            PayContract.PayView view = getView();
            if (view == null || info == null) {
                return;
            }
            view.onRequestDiscountSuccess(info);
        }

        result.recycle();
    }

    /**
     * Sends the order context last copied from an order Bundle, plus orderId, so it should follow
     * an order handler that has filled them; payMode is 1 for the wxwap query and 2 for Alipay.
     * Any exception from the analysis call is caught and printed, so reporting never interrupts
     * the payment flow.
     */
    private void reportPurchase(int payMode, boolean success, String message) {
        try {
            ImgoAnalysisManager.getInstance().purchase(
                    uuid, unionId, orderId, payMode, productId, productName, "CNY", amount,
                    serverId,
                    serverName, roleId, roleName, roleLevel, success, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the Alipay PayTask off the main thread, since pay blocks until the payment flow
     * returns. It always posts a HANDLE_MSG_ALI_PAY message, even with a null result, so
     * handleAliPay still runs and clears the loading flag.
     */
    private class AliPayTask implements Runnable {
        private WeakReference<Activity> activityRef;
        private String payUrl;

        AliPayTask(Activity activity, String url) {
            activityRef = new WeakReference<Activity>(activity);
            payUrl = url;
        }

        @Override
        public void run() {
            String result = null;
            // activityRef is set in the constructor; the get() check covers an activity that has
            // been collected, in which case pay is skipped and result stays null.
            if (activityRef != null && activityRef.get() != null) {
                result = new PayTask(activityRef.get()).pay(payUrl, true);
            }
            Message msg = Message.obtain();
            msg.what = HANDLE_MSG_ALI_PAY;
            msg.obj = result;
            ImgoPayPresenter.this.sendMessage(msg);
        }
    }
}
