/*
 * Sends an encrypted token request and turns every outcome into an AccountInfo stored on the
 * Coordinator singleton. authorize first cancels what is registered under NetworkApi.TOKEN_REQUEST
 * and registers a fresh sequence number there. It then builds the request from the listener's ids
 * and token URL plus the Coordinator's user token, and hands it to NetworkApi.sendRequest. Each of
 * the three callbacks removes that sequence number and ends in exactly one
 * Coordinator.setAccountInfo call. Error bodies go through handleResponse, which may store a popup
 * LoginResponse instead of an ErrorResponse.
 */
package com.cyvenor.fusion;

import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.order.RequestBuilder;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.response.BaseResponse2;
import com.cyvenor.fusion.network.response.ErrorResponse;
import com.cyvenor.fusion.network.response.FullUserResponse;
import com.cyvenor.fusion.network.response.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequester {
    private static final String TAG = "f";
    
    public static void authorize(final FusionEventListener listener, String data) {
        // The cancel runs before the new number is taken and registered, so it targets whatever an
        // earlier authorize call left under TOKEN_REQUEST, not this request.
        OkHttpCallCanceler.getInstance().cancelRequest(NetworkApi.TOKEN_REQUEST);
        final int requestFlag = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(requestFlag, NetworkApi.TOKEN_REQUEST);
        
        RequestBuilder builder = new RequestBuilder();
        // Only data passes through Cryptography.encrypt; the ids, URL and user token go as given.
        // The version code becomes a string by concatenation with an empty string, and extras are
        // set to null explicitly.
        builder.setAppId(listener.getAppId()).setAppKey(listener.getAppKey()).setChannelId(listener.getChannelId())
                .setData(Cryptography.encrypt(data))
                .setSdkVersion(Coordinator.versionCode()+"").setUserToken(Coordinator.getInstance().getUserToken())
                .setUrl(listener.getTokenUrl()).setExtras(null);
        NetworkApi.sendRequest(requestFlag, builder, new ResponseCallback2<BaseResponse2>() {
            @Override
            public void onError(int requestFlag, int code, String msg, Bundle args) {
                // Every callback removes requestFlag first, so the number registered above is
                // released whichever path the response takes.
                OkHttpCallCanceler.getInstance().removeSequenceNumber(requestFlag);
                handleResponse(code, msg, args);
            }

            @Override
            public void onSuccess(int requestFlag, BaseResponse2 resp, Bundle args) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(requestFlag);
                // A success that is not a FullUserResponse is still reported as an error: its code
                // and message are copied into an ErrorResponse, so the Coordinator gets the same
                // AccountInfo shape as on failure.
                if(resp instanceof FullUserResponse) {
                    AccountInfo info = new AccountInfo((FullUserResponse) resp);
                    Coordinator.getInstance().setAccountInfo(info);
                }
                else {
                    ErrorResponse error = new ErrorResponse();
                    error.setCode(resp.getCode());
                    error.setMsg(resp.getMsg());
                    AccountInfo info = new AccountInfo(error);
                    Coordinator.getInstance().setAccountInfo(info);
                }
            }
            
            @Override
            public void onFailure(int requestFlag, int code, String msg, Bundle args) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(requestFlag);
                Log.e(TAG, "# >>> [F] authorized failed: "+listener.getTokenUrl()+" - "+msg+"("+code+")");
                // Unlike onError, the failure message is used as it is, without JSON parsing, so
                // the given code and text reach the AccountInfo directly.
                ErrorResponse error = new ErrorResponse();
                error.setCode(code);
                error.setMsg(msg);
                AccountInfo info = new AccountInfo(error);
                Coordinator.getInstance().setAccountInfo(info);
            }
        });
    }
    
    /**
     * 解析错误返回的业务码，80000 时带弹框内容。
     */
    private static void handleResponse(int code, String result, Bundle args) {
        // The defaults -1 and "business exception" survive only when result is not valid JSON,
        // because the JSONObject constructor throws before either is overwritten. For parsed JSON,
        // a missing code gives -1 and a missing msg gives an empty string.
        int businessCode = -1;
        String msg = "business exception";
        String jsonKey = "code";
        try {
            JSONObject json = new JSONObject(result);
            businessCode = json.optInt(jsonKey, -1);
            msg = json.optString("msg", "");
            // 需要弹框提示
            if(businessCode == 80000) {
                // Example: {"code":80000,"data":{"popupTitle":"T"}} yields a LoginResponse with
                // title T and empty message and button text. If code is 80000 but data is absent
                // or not an object, control falls through and an ErrorResponse with code 80000 is
                // stored.
                JSONObject data = json.optJSONObject("data");
                if(data != null) {
                    LoginResponse loginResponse = new LoginResponse();
                    loginResponse.setPopupTitle(data.optString("popupTitle", ""));
                    loginResponse.setPopupMessage(data.optString("popupMessage", ""));
                    loginResponse.setPopupCloseButtonText(data.optString("popupCloseButtonText", ""));
                    AccountInfo info = new AccountInfo(loginResponse);
                    Coordinator.getInstance().setAccountInfo(info);
                    return;
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // Reached for every non-popup case: {"code":1001,"msg":"x"} gives code 1001 and msg x,
        // while plain text gives -1 and business exception.
        ErrorResponse error = new ErrorResponse();
        error.setCode(businessCode);
        error.setMsg(msg);
        AccountInfo info = new AccountInfo(error);
        Coordinator.getInstance().setAccountInfo(info);
    }
}
