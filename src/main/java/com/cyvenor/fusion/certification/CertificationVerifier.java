/*
 * Runs a real-name check on a person's name and ID number. It cancels any request under the
 * certification cancel tag. It then registers a new sequence number and builds request parameters
 * from the middleware's app credentials. The ID number goes through a native Cryptography
 * transform before sending. Whatever the outcome, each callback path drops the sequence number
 * before forwarding.
 */
package com.cyvenor.fusion.certification;

import android.os.Bundle;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.order.RequestParams;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.response.CertificationEntity;

public class CertificationVerifier {

    private static final String TAG = "a";

    /**
     * 实名认证校验
     *
     * @param name             姓名
     * @param index            证件号码
     * @param verifyCallback   回调方法
     */
    public static void verify(final String name, final String index, final CertificationVerifyCallback verifyCallback) {
        // Cancelling first keeps an earlier certification call from reporting after this one;
        // verify can be called again without waiting.
        OkHttpCallCanceler.getInstance().cancelRequest(NetworkApi.CANCEL_TAG_CERTIFICATION);
        // The sequence number is registered under the request tag here and removed in every
        // callback below, so it stays tracked only while the request is pending.
        int sn = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sn, NetworkApi.REQUEST_TAG_CERTIFICATION);
        RequestParams params = new RequestParams();
        params.setAppId(MangoMiddleware.getInstance().getAppId());
        params.setAppKey(MangoMiddleware.getInstance().getAppKey());
        params.setChannelId(MangoMiddleware.getInstance().getChannelId());
        params.setName(name);
        // The ID number is passed through Cryptography's native method, so that library must
        // already be loaded or this line throws UnsatisfiedLinkError.
        params.setIdNumber(Cryptography.O00oo00oOOo0(index));

        // A null verifyCallback is allowed: the sequence number is still cleaned up and the result
        // is dropped. A success is reported to the caller as onFinish.
        NetworkApi.verifyCertification(sn, params, new ResponseCallback2<CertificationEntity>() {
            @Override
            public void onBusinessException(int sn, int bizCode, String bizMessage, Bundle context) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sn);
                if (verifyCallback != null) {
                    verifyCallback.onBusinessException(bizCode, bizMessage, context);
                }
            }

            @Override
            public void onSuccess(int sn, CertificationEntity response, Bundle context) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sn);
                if (verifyCallback != null) {
                    verifyCallback.onFinish(response, context);
                }
            }

            @Override
            public void onError(int sn, int code, String message, Bundle context) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sn);
                if (verifyCallback != null) {
                    verifyCallback.onError(code, message, context);
                }
            }
        });
    }
}
