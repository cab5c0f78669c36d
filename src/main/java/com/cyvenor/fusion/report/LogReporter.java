/*
 * Sends analytics events (launch, login, role, order, payment, logout) to a log collection
 * service. Each report method builds a LogRequest with an endpoint from NetworkApi.getApi, the app
 * id and channel id from MangoMiddleware, and a secret key, then adds its own parameters and hands
 * the request to post. Every report method catches any exception while building or sending, so
 * reporting never throws back to the caller. post registers a sequence number with
 * OkHttpCallCanceler under NetworkApi.CANCEL_TAG and removes it on any outcome. Booleans are sent
 * as "1" or "0", and order and payment events share one endpoint, told apart by eventType.
 */
package com.cyvenor.fusion.report;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.FusionEventListener;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.LogRequest;
import com.cyvenor.fusion.network.response.CodeOnlyErrorResponse;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class LogReporter {
    private static final String TAG = "a";
    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, and JVM class
     * initialization creates exactly one instance without explicit locking.
     */
    private static class Holder {
        private static final LogReporter INSTANCE = new LogReporter();
    }
    public static LogReporter getInstance() {
        return Holder.INSTANCE;
    }
    private LogReporter() {

    }

    public void setEventListener(FusionEventListener listener) {}

    public void reportLaunch(boolean isFirst, boolean isSuccess, String result) {
        try {
            LogRequest request = new LogRequest();
            request.setUrl(NetworkApi.getApi("fusionlog/gather/launch"));
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setSecretKey("YOUR_LOG_SECRET_KEY");
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // true becomes "1" and false becomes "0"; the other report methods use the same
            // encoding.
            request.addParam("result", isSuccess ? "1" : "0");
            request.addParam("firstLaunch", isFirst ? "1" : "0");
            // Launch is the only report that passes the failure text through
            // StringUtils.filterString; the other methods send result unchanged.
            request.addParam("failDetail", StringUtils.filterString(result, ""));
            post(request);
            Log.i(TAG, "# >>> [F] report launch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLogin(String userId, boolean isSuccess, String result) {
        try {
            LogRequest request = new LogRequest();
            request.setUrl(NetworkApi.getApi("fusionlog/gather/login"));
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setSecretKey("YOUR_LOG_SECRET_KEY");
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());
            request.addParam("result", isSuccess ? "1" : "0");
            request.addParam("userId", userId);
            request.addParam("failDetail", result);
            post(request);
            Log.i(TAG, "# >>> [F] report login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResumed(Activity activity) {}
    public void onActivityPaused(Activity activity) {}

    public void reportRole(String userId, ExtraDataParameters extraData) {
        try {
            LogRequest request = new LogRequest();
            request.setUrl(NetworkApi.getApi("fusionlog/gather/role"));
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setSecretKey("YOUR_LOG_SECRET_KEY");
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // extraData must be non-null. Otherwise the NullPointerException is caught below and
            // the event is dropped without being sent.
            request.addParam("dataType", extraData.getDataType());
            request.addParam("userId", userId);
            request.addParam("serverId", extraData.getServerId());
            request.addParam("serverName", extraData.getServerName());
            request.addParam("roleId", extraData.getRoleId());
            request.addParam("roleName", extraData.getRoleName());
            request.addParam("roleLevel", extraData.getRoleLevel());
            post(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportOrder(String userId, String orderId, PaymentParameters parameters, boolean isSuccess, String result) {
        try {
            LogRequest request = new LogRequest();
            request.setUrl(NetworkApi.getApi("fusionlog/gather/order"));
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setSecretKey("YOUR_LOG_SECRET_KEY");
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // eventType separates this from reportPayment, since both post to the same order
            // endpoint.
            request.addParam("eventType", "order");
            request.addParam("userId", userId);
            request.addParam("orderId", orderId);
            // Unlike reportPayment, parameters is not null-checked here, so a null value drops the
            // whole event through the catch.
            request.addParam("cpOrderId", parameters.getOrderId());
            request.addParam("productId", parameters.getProductId());
            request.addParam("productType", parameters.getProductType());
            request.addParam("productName", parameters.getProductName());
            request.addParam("productDesc", parameters.getProductDesc());
            request.addParam("amount", parameters.getPrice());
            request.addParam("serverId", parameters.getServerId());
            request.addParam("serverName", parameters.getServerName());
            request.addParam("roleId", parameters.getRoleId());
            request.addParam("roleName", parameters.getRoleName());
            request.addParam("roleLevel", parameters.getRoleLevel());
            request.addParam("result", isSuccess ? "1" : "0");
            request.addParam("failDetail", result);
            post(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPayment(String userId, String orderId, PaymentParameters parameters, boolean isSuccess, String result) {
        try {
            LogRequest request = new LogRequest();
            request.setUrl(NetworkApi.getApi("fusionlog/gather/order"));
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setSecretKey("YOUR_LOG_SECRET_KEY");
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());
            request.addParam("eventType", "pay");
            request.addParam("userId", userId);
            request.addParam("orderId", orderId);
            // With null parameters, a pay event is still sent, carrying only the user id, order
            // id, result and failure detail.
            if (parameters != null) {
                request.addParam("cpOrderId", parameters.getOrderId());
                request.addParam("productId", parameters.getProductId());
                request.addParam("productType", parameters.getProductType());
                request.addParam("productName", parameters.getProductName());
                request.addParam("productDesc", parameters.getProductDesc());
                request.addParam("amount", parameters.getPrice());
                request.addParam("serverId", parameters.getServerId());
                request.addParam("serverName", parameters.getServerName());
                request.addParam("roleId", parameters.getRoleId());
                request.addParam("roleName", parameters.getRoleName());
                request.addParam("roleLevel", parameters.getRoleLevel());
            }
            request.addParam("result", isSuccess ? "1" : "0");
            request.addParam("failDetail", result);
            post(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLogout(String userId) {
        try {
            LogRequest request = new LogRequest();
            // Logout goes to the shared "other" endpoint and is identified by eventType.
            request.setUrl(NetworkApi.getApi("fusionlog/gather/other"));
            request.setAppId(MangoMiddleware.getInstance().getAppId());
            request.setSecretKey("YOUR_LOG_SECRET_KEY");
            request.setChannelId(MangoMiddleware.getInstance().getChannelId());
            request.addParam("eventType", "logout");
            request.addParam("userId", userId);
            post(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the request and releases its sequence number once any callback fires.
    private void post(LogRequest request) {
        // The number is registered under NetworkApi.CANCEL_TAG before the send. Each of the three
        // callbacks removes it, so it stays registered only while the call is outstanding.
        int seq = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(seq, NetworkApi.CANCEL_TAG);
        NetworkApi.sendRequest(seq, request, new ResponseCallback2<CodeOnlyErrorResponse>() {
            @Override
            public void onSuccess(int seq, CodeOnlyErrorResponse response, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
            }

            @Override
            public void onFailure(int seq, int code, String error, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
            }

            @Override
            public void onError(int seq, int code, String error, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
            }
        });
    }
}
