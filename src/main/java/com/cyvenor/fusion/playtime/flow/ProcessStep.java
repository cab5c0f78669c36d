/*
 * A flow step that, when FlowState needs a process not yet done, asks the chain to open it and
 * pauses until a result comes back through ResultCallback. Result code 300004 ends the flow with a
 * failure. Any other code stores the extras as the state's result and resumes the chain after this
 * step.
 */
package com.cyvenor.fusion.playtime.flow;

import com.cyvenor.fusion.common.HashMapParcelable;

public class ProcessStep implements FlowStep {
    public static interface ResultCallback {
        public void onResult(int resultCode, String message, HashMapParcelable extras);
    }

    private static final String EMPTY_STRING = "";

    private void handleResult(FlowChain chain,
        int resultCode, String message, HashMapParcelable extras) {
        // Only this one code stops the flow; every other code proceeds.
        if (resultCode == 300004) {
            chain.notifyFailure(message);
            chain.finishFlow();
            return;
        }
        chain.getState().setResult(extras);
        chain.continueFrom(this);
    }

    @Override
    public boolean execute(final FlowChain chain) throws Exception {
        FlowState state = chain.getState();
        if (state.needsProcess() && !state.isProcessed()) {
            chain.showWithCallback(state.getProcessName(), new ResultCallback() {
                @Override
                public void onResult(int resultCode, String message, HashMapParcelable extras) {
                    handleResult(chain, resultCode, message, extras);
                }
            });
            // False pauses the chain; handleResult resumes or finishes it once the result is
            // dispatched.
            return false;
        }
        // With no process needed, or one already done, the step passes straight through.
        return true;
    }
}
