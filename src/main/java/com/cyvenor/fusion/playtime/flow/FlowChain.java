/*
 * Runs an ordered list of FlowStep objects and relays their outcomes to a FlowListener and a
 * FlowCallback. Steps are added with addStep, and start then runs them in order until one returns
 * false or throws. A step that returned false resumes the chain later by calling continueFrom with
 * itself, which runs only the steps after it. Reaching the end calls callback.onComplete and then
 * finishFlow, which tells the listener to remove the flow. Every listener or callback call is
 * skipped when that object is null.
 */
package com.cyvenor.fusion.playtime.flow;

import android.app.Activity;

import com.cyvenor.fusion.common.HashMapParcelable;

import java.util.LinkedList;

public class FlowChain {
    private LinkedList<FlowStep> steps;
    private FlowListener listener;
    private FlowCallback callback;
    private FlowState flowState;
    private Activity activity;
    /**
     * Set by showWithCallback and replaced on each call; dispatchResult forwards results to
     * whichever callback was stored last.
     */
    private ProcessStep.ResultCallback resultCallback;
    private int flowId;
    private int taskId;

    public FlowChain(
        int flowId,
        Activity activity,
        final int taskId,
        final FlowListener listener,
        final FlowCallback callback) {
        this.flowId = flowId;
        this.activity = activity;
        this.taskId = taskId;
        this.listener = listener;
        this.callback = callback;
        steps = new LinkedList<FlowStep>();
    }

    void finishFlow() {
        if (listener != null) {
            listener.onFlowRemoved(flowId);
        }
    }

    /**
     * Does nothing until showWithCallback has stored a callback.
     */
    public void dispatchResult(int code, String message, HashMapParcelable extras) {
        if (resultCallback != null) {
            resultCallback.onResult(code, message, extras);
        }
    }

    /**
     * A throwing step reports onError and returns without finishFlow. A step returning false ends
     * the loop without completing and is expected to call continueFrom or finish the flow itself
     * later.
     */
    public void start(FlowState flowState) {
        this.flowState = flowState;
        for (FlowStep flowStep : steps) {
            boolean result = false;
            try {
                result = flowStep.execute(this);
            } catch (Exception exception) {
                if (callback != null) {
                    callback.onError(taskId, exception);
                }
                return;
            }
            if (result == false) {
                return;
            }
        }
        if (callback != null) {
            callback.onComplete(taskId);
        }
        finishFlow();
    }

    public void addStep(FlowStep step) {
        steps.add(step);
    }

    void notifyFailure(String message) {
        if (listener != null) {
            listener.onFlowFailed(taskId, message);
        }
    }

    /**
     * The callback is stored before the listener is asked to open, so dispatchResult can reach it
     * whenever the result arrives.
     */
    void showWithCallback(String processName, ProcessStep.ResultCallback callback) {
        this.resultCallback = callback;
        if (listener != null) {
            listener.onOpenCertificate(activity, processName, flowId);
        }
    }

    void showAlert(String realName, String idCard, String message) {
        if (listener != null) {
            listener.onRemarkUpdated(realName, idCard, message);
        }
    }

    void notifyStatus(String realName, boolean realNameFlag, int age) {
        if (listener != null) {
            listener.onRealNameUpdated(realName, realNameFlag, age);
        }
    }

    public FlowState getState() {
        return flowState;
    }

    /**
     * The step is found with indexOf, so one not in the list reports "invalid index". For steps
     * [A, B, C], continueFrom(B) finds index 1 and runs only C before completing; continueFrom(C)
     * runs nothing and completes at once.
     */
    public void continueFrom(FlowStep step) {
        int index = steps.indexOf(step);
        if (index <= -1) {
            if (callback != null) {
                callback.onError(taskId, new Exception("invalid index"));
            }
            return;
        }
        for (int i = index + 1; i < steps.size(); i++) {
            FlowStep flowStep = steps.get(i);
            boolean result = false;
            try {
                result = flowStep.execute(this);
            } catch (Exception exception) {
                if (callback != null) {
                    callback.onError(taskId, exception);
                }
                return;
            }
            if (result == false) {
                return;
            }
        }
        if (callback != null) {
            callback.onComplete(taskId);
        }
        finishFlow();
    }

    void notifyWarning(String message) {
        if (listener != null) {
            listener.onFlowResult(taskId, message);
        }
    }
}
