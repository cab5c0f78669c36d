/*
 * A flow step that sends one play record when FlowState asks for it, switches RunningTimeTimer on
 * or off from the state, and always lets the chain continue.
 */
package com.cyvenor.fusion.playtime.flow;

import com.cyvenor.fusion.playtime.PlayRecordReporter;

public class PlayTimeStep implements FlowStep {
    private static final String EMPTY_STRING = "";
    @Override
    public boolean execute(final FlowChain chain) throws Exception {
        FlowState state = chain.getState();
        if (state.isReportPlay()) {
            PlayRecordReporter.getInstance().reportPlayTime(1);
        }
        if (state.isRunningTimeEnabled()) {
            int interval = state.getRunningTimeInterval();
            // If the timer is already running, setIntervalMillis restarts it with the new interval
            // and the following startReporting is a no-op; otherwise the interval is only stored
            // and startReporting starts the timer.
            RunningTimeTimer.getInstance().setIntervalMillis(interval);
            RunningTimeTimer.getInstance().setReportEnabled(true);
            RunningTimeTimer.getInstance().startReporting();
        } else {
            // Reporting is disabled and the timer stopped before the interval is set to
            // Long.MAX_VALUE, so setIntervalMillis sees a stopped timer and does not restart it.
            RunningTimeTimer.getInstance().setReportEnabled(false);
            RunningTimeTimer.getInstance().stopTimer();
            RunningTimeTimer.getInstance().setIntervalMillis(Long.MAX_VALUE);
        }
        return true;
    }
}
