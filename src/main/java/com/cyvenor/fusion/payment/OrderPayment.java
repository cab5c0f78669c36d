/*
 * Places a payment order in two network steps. preparePay checks the unique id from the
 * middleware, cancels any pending order request and asks for the user account, whose time becomes
 * the order timestamp. On success a PaymentTask runs payOrder on the main thread; payOrder
 * rechecks the id, takes sign content from the signer set through setSigner and posts the order.
 * Failures report 600003 through onOrderComplete with a three-key extra map; a placed order
 * reports 600001 and hands off to startPayment, while an order business exception that schedules a
 * popup reports 600002.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.PayOrder;
import com.cyvenor.fusion.network.order.UserAccountRequest;
import com.cyvenor.fusion.network.response.PayOrderResponse;
import com.cyvenor.fusion.network.response.PopupData;
import com.cyvenor.fusion.network.response.UserAccountResponse;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.utils.PopupUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayment
{
    private static final String TAG = "a";

    /**
     * Starts as "CNY" and is overwritten by each preparePay that passes the id check; payOrder
     * reads it later when it builds the order and calls startPayment.
     */
    private String currency = "CNY";
    /**
     * Must be set before an order reaches payOrder; while it is null, payOrder stops with "invalid
     * signature content" and code 600003.
     */
    private PaymentFacade.SignatureProvider signer = null;

    public void setSigner(PaymentFacade.SignatureProvider signer)
    {
        this.signer = signer;
    }

    public void preparePay(final Activity activity, String currency, final PaymentParameters parameters)
    {
        // getUniqueId fills this map and returns false when the user information is invalid; in
        // that case no request is sent and the extra map carries an empty id.
        HashMap<String, String> uid = new HashMap<String, String>();
        if (!MangoMiddleware.getInstance().getUniqueId(uid))
        {
            Log.e(TAG, "# >>> [F] user information is invalid and cannot be paid");

            HashMapParcelable extra = new HashMapParcelable();
            extra.append("4d794d22aa2eae108c045d9fbcb1de0e", "");
            extra.append("202a44b67fc5f29b716240e7768c061b", "");
            extra.append("2082edd82242df3734b50bd782937904", "user information is invalid");

            MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            return;
        }
        // Read only after the check passes; the callbacks below capture it so that every report
        // from this attempt carries the same id.
        final String uidStr = uid.get("4d794d22aa2eae108c045d9fbcb1de0e");

        // Cancels any earlier request under ORDER_TAG, so only the latest attempt goes on; the
        // order request in payOrder uses the same tag, so a new preparePay also cancels a pending
        // order.
        OkHttpCallCanceler.getInstance().cancelRequest(NetworkApi.ORDER_TAG);
        this.currency = currency;

        // Registering the sequence number under ORDER_TAG is what lets cancelRequest find this
        // call; each callback removes it again before doing anything else.
        final int seq = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(seq, NetworkApi.ORDER_TAG);

        UserAccountRequest request = new UserAccountRequest();
        request.setAppId(MangoMiddleware.getInstance().getAppId());
        request.setAppKey(MangoMiddleware.getInstance().getAppKey());
        request.setChannelId(MangoMiddleware.getInstance().getChannelId());

        // Only the response time is used, as the timestamp handed to PaymentTask.
        NetworkApi.requestUserAccount(seq, request, new ResponseCallback2<UserAccountResponse>() {
            @Override
            public void onSuccess(int seq, UserAccountResponse response, Bundle args)
            {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);

                // The task is posted to the main thread instead of calling payOrder directly from
                // the network callback.
                PaymentTask paymentTask = new PaymentTask(activity, uidStr, response.getTime(), parameters);
                MangoMiddleware.getInstance().runOnMainThread(paymentTask);
            }

            @Override
            public void onBusinessException(int seq, int code, String message, Bundle args)
            {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                Log.w(TAG, "# >>> [F] order failed, business exception <1>");

                HashMapParcelable extra = new HashMapParcelable();
                extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uidStr);
                extra.append("202a44b67fc5f29b716240e7768c061b", "");
                extra.append("2082edd82242df3734b50bd782937904", "order timestamp business exception");

                MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            }

            @Override
            public void onFailure(int seq, int code, String message, Bundle args)
            {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                Log.w(TAG, "# >>> [F] order failed, code: 1: " + message + "(" + code + ")");

                HashMapParcelable extra = new HashMapParcelable();
                extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uidStr);
                extra.append("202a44b67fc5f29b716240e7768c061b", "");
                extra.append("2082edd82242df3734b50bd782937904", message);

                MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            }
        });
    }

    /**
     * Carries the values from the account step to payOrder on the main thread.
     */
    private class PaymentTask implements Runnable
    {
        /**
         * A weak reference keeps a pending task from holding the activity alive; if the activity
         * is collected first, run passes null and payOrder reports "invalid parameter activity".
         */
        private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
        private String uniqueId;
        private long timestamp = 0L;
        private PaymentParameters parameters = null;

        PaymentTask(Activity activity, String uniqueId, long timestamp, PaymentParameters parameters)
        {
            activityRef = new WeakReference<Activity>(activity);
            this.uniqueId = uniqueId;
            this.timestamp = timestamp;
            this.parameters = parameters;
        }

        @Override
        public void run()
        {
            payOrder(activityRef.get(), uniqueId, timestamp, parameters);
        }
    }

    /**
     * Runs on the main thread after the account request succeeds; it can stop at three checks
     * before it sends anything, and each stop reports 600003.
     */
    private void payOrder(final Activity activity, final String uniqueId, long timestamp, final PaymentParameters parameters)
    {
        HashMap<String, String> uid = new HashMap<String, String>();
        // The id is fetched again because the user can change while the account request is in
        // flight; a failed lookup or a different id ends the attempt with an empty id in the extra
        // map.
        if (!MangoMiddleware.getInstance().getUniqueId(uid) || !uniqueId.equals(uid.get("4d794d22aa2eae108c045d9fbcb1de0e")))
        {
            Log.e(TAG, "# >>> [F] user information is invalid and cannot be paid, different");

            HashMapParcelable extra = new HashMapParcelable();
            extra.append("4d794d22aa2eae108c045d9fbcb1de0e", "");
            extra.append("202a44b67fc5f29b716240e7768c061b", "");
            extra.append("2082edd82242df3734b50bd782937904", "user information is invalid, different");

            MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            return;
        }

        if (activity == null)
        {
            HashMapParcelable extra = new HashMapParcelable();
            extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
            extra.append("202a44b67fc5f29b716240e7768c061b", "");
            extra.append("2082edd82242df3734b50bd782937904", "invalid parameter activity");

            MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            return;
        }
        String signContent = "";

        // Sign content comes only from the installed signer and is built with the live activity.
        if (signer != null)
        {
            signContent = signer.buildSignContent(activity, parameters);
        }
        else
        {
            HashMapParcelable extra = new HashMapParcelable();
            extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
            extra.append("202a44b67fc5f29b716240e7768c061b", "");
            extra.append("2082edd82242df3734b50bd782937904", "invalid signature content");

            MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            return;
        }

        // The first three fields take the app id, app key and channel id from the middleware; the
        // two ids become strings by concatenation with an empty string.
        PayOrder payOrder = new PayOrder();
        payOrder.setOrderId("" + MangoMiddleware.getInstance().getAppId());
        payOrder.setUserId(MangoMiddleware.getInstance().getAppKey());
        payOrder.setTransactionId("" + MangoMiddleware.getInstance().getChannelId());

        // The time from the account response, passed through PaymentTask.
        payOrder.setTimestamp(timestamp);
        payOrder.setPayType(uniqueId);
        payOrder.setSubject(parameters.getOrderId());
        payOrder.setCurrency(currency);
        payOrder.setAmount(parameters.getPrice());
        payOrder.setDescription(parameters.getRoleId());
        payOrder.setMerchantId(parameters.getRoleName());
        payOrder.setServerId(parameters.getRoleLevel());
        payOrder.setServerName("" + parameters.getServerId());
        payOrder.setRoleId(parameters.getServerName());
        payOrder.setRoleName(parameters.getNotifyUrl());
        payOrder.setRoleLevel(parameters.getProductId());
        payOrder.setNotifyUrl(parameters.getProductType());
        payOrder.setExtension(parameters.getProductName());
        payOrder.setSign(parameters.getProductDesc());
        payOrder.setSignType(parameters.getExtension());
        // The sign content from the signer goes into this field.
        payOrder.setVersion(signContent);
        payOrder.setPaid(parameters.isFixedPayments());

        // A fresh sequence number under the same ORDER_TAG, so a later preparePay can cancel this
        // order request.
        final int seq = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(seq, NetworkApi.ORDER_TAG);

        final PaymentParameters paymentParameters = parameters;
        NetworkApi.placeOrder(seq, payOrder, new ResponseCallback2<PayOrderResponse>() {
            @Override
            public void onSuccess(int seq, PayOrderResponse response, Bundle args)
            {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);

                Log.i(TAG, "# >>> [F] GO");

                // The id is taken from the callback Bundle, not from the captured uniqueId; it is
                // used in the extra map and passed to startPayment.
                String uid = args.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                String respUid = response.getUkey();
                // A non-empty response key that differs from the id is only logged; the order
                // still counts as placed and payment goes on.
                if (null != respUid && !TextUtils.isEmpty(respUid) && !respUid.equals(uid))
                {
                    Log.e(TAG, "# >>> [F] internal critical error, mismatch");
                }

                HashMapParcelable extra = new HashMapParcelable();
                extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uid);
                extra.append("202a44b67fc5f29b716240e7768c061b", response.getOrderId());
                extra.append("2082edd82242df3734b50bd782937904", "");

                // 600001 is reported before startPayment, so the listener already has the server
                // order id when payment begins.
                MangoMiddleware.getInstance().onOrderComplete(600001, paymentParameters, extra);

                TextUtils.isEmpty(uid);

                // The activity serves as the Context; the price is turned into a string and the
                // currency field is read at this moment.
                startPayment(activity, uid, response.getUkey(), response.getOrderId(), response.getCpOrderId(),
                        paymentParameters.getProductName(), currency, String.valueOf(paymentParameters.getPrice()),
                        paymentParameters.getProductDesc(), paymentParameters.getRoleId(), paymentParameters.getServerId(),
                        paymentParameters);
            }

            @Override
            public void onBusinessException(int seq, int code, String message, Bundle args)
            {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                Log.w(TAG, "# >>> [F] order failed, business exception <2>");

                String uid = args.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                if (TextUtils.isEmpty(uid))
                {
                    Log.e(TAG, "# >>> [F] internal error, forgot to set unique id");
                }

                // The filtered text goes into the extra map, but handlePopupResponse gets the raw
                // message because it parses that as JSON.
                String filteredMessage = StringUtils.filterString(message, "order business exception");

                int resultCode = 0;
                HashMapParcelable extra = new HashMapParcelable();
                extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uid);
                extra.append("202a44b67fc5f29b716240e7768c061b", "");
                extra.append("2082edd82242df3734b50bd782937904", filteredMessage);

                // A scheduled popup makes the result 600002; any other business exception gives
                // 600003.
                if (!handlePopupResponse(code, message, args))
                {
                    resultCode = 600003;
                }
                else
                {
                    resultCode = 600002;
                }

                MangoMiddleware.getInstance().onOrderComplete(resultCode, parameters, extra);
            }

            @Override
            public void onFailure(int seq, int code, String message, Bundle args)
            {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                Log.w(TAG, "# >>> [F] order failed, code: 2: " + message + "(" + code + ")");

                String uid = args.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                if (TextUtils.isEmpty(uid))
                {
                    Log.e(TAG, "# >>> [F] internal error, forgot to set unique id");
                }

                HashMapParcelable extra = new HashMapParcelable();
                extra.append("4d794d22aa2eae108c045d9fbcb1de0e", uid);
                extra.append("202a44b67fc5f29b716240e7768c061b", "");
                extra.append("2082edd82242df3734b50bd782937904", message);

                MangoMiddleware.getInstance().onOrderComplete(600003, parameters, extra);
            }
        });
    }

    /**
     * Passes every argument on, unchanged and in the same order, to the Coordinator call.
     */
    private void startPayment(Context ctx, String uid, String respUid,
                              String transactionId, String orderId, String subject, String currency, String amount, String description, String roleId,
                              String serverId, PaymentParameters parameters)
    {
        Coordinator.o0OO000Oo0oooo00(ctx, uid, respUid, transactionId, orderId,
                subject, currency, amount, description, roleId, serverId, parameters);
    }

    /**
     * Shows the popup on the middleware's current activity, not on the activity that started the
     * payment; dismissing it finishes the activity handed to the listener unless that one is
     * already finishing.
     */
    private void showPopup(PopupData popupData)
    {
        PopupUtils.show(MangoMiddleware.getInstance().getActivity(),
                popupData.getTitle(), popupData.getMessage(),
                popupData.getCloseButtonText(),
                new PopupUtils.DismissListener()
                {
                    @Override
                    public void onDismiss(Activity activity)
                    {
                        if (!activity.isFinishing())
                        {
                            activity.finish();
                        }
                    }
                });
    }

    /* A response with code 80000 carries popup data; returns true when the popup was scheduled */
    private boolean handlePopupResponse(int code, String message, Bundle args)
    {
        // Defaults for a message that has no code or no msg; only respStatus affects the result.
        int respStatus = -1;
        String respMessage = "";
        PopupData popupData = null;
        try
        {
            // The message must be a JSON object; plain text throws JSONException, which returns
            // false, so the caller reports 600003.
            JSONObject respJson = new JSONObject(message);
            respStatus = respJson.optInt("code", -1);
            respMessage = respJson.optString("msg", "");

            // Only code 80000 with a "data" object leads to a popup; missing popup fields become
            // empty strings.
            if (respStatus == 80000)
            {
                JSONObject data = respJson.optJSONObject("data");
                if (data != null)
                {
                    popupData = new PopupData();
                    popupData.setTitle(data.optString("popupTitle", ""));
                    popupData.setMessage(data.optString("popupMessage", ""));
                    popupData.setCloseButtonText(data.optString("popupCloseButtonText", ""));
                    final PopupData finalPopData = popupData;

                    // The popup is shown 50 ms later and true is returned at once. For example,
                    // {"code":80000,"data":{"popupTitle":"T"}} yields title "T", an empty message,
                    // empty close text and a return of true.
                    MangoMiddleware.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            showPopup(finalPopData);
                        }
                    }, 50L);

                    return true;
                }
            }
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
            return false;
        }

        // Reached for any code other than 80000, or for 80000 without a "data" object; the caller
        // then reports 600003.
        return false;
    }
}
