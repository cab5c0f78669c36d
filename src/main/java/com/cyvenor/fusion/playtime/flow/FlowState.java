package com.cyvenor.fusion.playtime.flow;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.HashMapParcelable;

/**
 * What the post-login steps read from the account: whether real-name certification must run
 * first, its result once it has, and the play-time settings.
 */
public class FlowState {
    private AccountInfo accountInfo;
    private HashMapParcelable parameters;

    public FlowState(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * The certification's result; null until the certification has run.
     */
    public HashMapParcelable getParameters() {
        return parameters;
    }

    public void setResult(HashMapParcelable result) {
        this.parameters = result;
    }

    /**
     * Real name is required by the server's settings and the account is not yet certified.
     */
    public boolean needsProcess() {
        return accountInfo.getRealNameStatus() == 1 && !accountInfo.isVerified();
    }

    public boolean isProcessed() {
        return parameters != null;
    }

    public String getProcessName() {
        return accountInfo.getSessionId();
    }

    public boolean isReportPlay() {
        return accountInfo.getBehaviorStatus() == 1;
    }

    public boolean isRunningTimeEnabled() {
        return accountInfo.isAntiAddictionOn();
    }

    /**
     * Milliseconds between two running-time reports.
     */
    public int getRunningTimeInterval() {
        return accountInfo.getHeartbeatStatus();
    }
}
