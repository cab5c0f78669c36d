/*
 * Events a flow raises to its owner: the flow being removed or failing, certification being
 * opened, and changes to a session's remark or real-name state.
 */
package com.cyvenor.fusion.playtime.flow;

import android.app.Activity;

public interface FlowListener {
    void onFlowRemoved(int flowId);

    void onFlowFailed(int taskId, String message);

    void onOpenCertificate(Activity activity, String sessionId, int flowId);

    void onRemarkUpdated(String sessionId, String remark, String extra);

    void onRealNameUpdated(String sessionId, boolean certified, int age);

    void onFlowResult(int taskId, String message);
}
