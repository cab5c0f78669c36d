/*
 * Sends a one-off play record to the server for the signed-in account. reportPlayTime wraps
 * sendPlayRequest so that any exception is printed instead of thrown. A request goes out only when
 * the account has a full profile. Each request is registered with OkHttpCallCanceler under a fresh
 * sequence number, and every response path removes that number again.
 */
package com.cyvenor.fusion.playtime;

import android.os.Bundle;

import com.cyvenor.fusion.AccountManager;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.PlayRecordRequest;
import com.cyvenor.fusion.network.response.CodeOnlyResponse;

public class PlayRecordReporter {
    private static final String EMPTY_STRING = "";

    private PlayRecordReporter() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM's class
     * initialisation creates the instance exactly once without explicit locking.
     */
    private static class ReporterSingletonHolder {
        private static final PlayRecordReporter INSTANCE = new PlayRecordReporter();
    }

    public static PlayRecordReporter getInstance() {
        return ReporterSingletonHolder.INSTANCE;
    }

    /**
     * Returns silently for accounts without a full profile, before any sequence number is
     * registered, so nothing is left to clean up.
     */
    private void sendPlayRequest(int playTime) {
        final AccountInfo accountInfo = AccountManager.getAccountInfo();
        if (!accountInfo.isFullProfile()) {
            return;
        }
        // The number is registered under PLAY_RECORD before sending so that the call can be looked
        // up by it while in flight; the same number is passed to NetworkApi.send and handed back
        // to the callbacks.
        final int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(
            sequenceNumber,
            NetworkApi.PLAY_RECORD
        );
        final PlayRecordRequest request = new PlayRecordRequest();
        request.setAppId(
            MangoMiddleware.getInstance().getAppId());
        request.setAppKey(
            MangoMiddleware.getInstance().getAppKey());
        request.setChannelId(
            MangoMiddleware.getInstance().getChannelId());
        request.setUserName(
            StringUtils.filterString(accountInfo.getSdkUserName(), EMPTY_STRING));
        request.setPlayTime(playTime);
        request.setRemark(accountInfo.getRemark());
        // All three outcomes only drop the sequence number: the response body is ignored and a
        // failed record is not retried.
        NetworkApi.send(
            sequenceNumber,
            request,
            new ResponseCallback2<CodeOnlyResponse>() {
                @Override
                public void onError(int sequenceNumber, int code, String message, Bundle extras) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                }
                @Override
                public void onSuccess(int sequenceNumber, CodeOnlyResponse response, Bundle extras) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                }
                @Override
                public void onFailure(int sequenceNumber, int code, String message, Bundle extras) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                }
            });
    }

    /**
     * Any exception raised while reading the account or building and sending the request is caught
     * and printed, so callers such as PlayTimeStep never see it.
     */
    public void reportPlayTime(int playTime) {
        try {
            sendPlayRequest(playTime);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
