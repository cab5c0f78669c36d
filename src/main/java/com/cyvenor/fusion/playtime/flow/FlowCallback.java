/*
 * Reports the end of a task by its id, either completed or failed with an exception.
 */
package com.cyvenor.fusion.playtime.flow;

public interface FlowCallback {
    void onComplete(int taskId);

    void onError(int taskId, Exception exception);
}
