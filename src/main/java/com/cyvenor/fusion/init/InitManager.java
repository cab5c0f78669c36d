/*
 * Records a one-time initialization outcome. The state starts at -1 (pending). fail,
 * failWithDelegate and succeed each move it from -1 by compare-and-set. Only the first call stores
 * a result, marks the manager initialized and posts the completion notice. reset can return a
 * failed manager to pending. chooseOutcome merges two results, with failure taking priority.
 */
package com.cyvenor.fusion.init;

import com.cyvenor.fusion.InitializeDelegate;
import com.cyvenor.fusion.MangoMiddleware;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>初始化管理器{@link InitManager}</p>
 */
public class InitManager {
    /**
     * -1 pending, 0 succeeded, 1 failed.
     */
    private AtomicInteger state = new AtomicInteger(-1);
    /**
     * Stays true after reset, and result keeps the earlier value.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private InitResult result = null;

    @Deprecated
    protected InitializeDelegate delegate = null;

    /**
     * result1's failure is checked first, so if both failed, result1 is returned. Two successes
     * give a success with a null result, whose message is "". Any other mix, such as a null or a
     * plain InitResult, returns null.
     */
    public static InitOutcome chooseOutcome(InitResult result1, InitResult result2) {
        if (result1 instanceof FailureResult) {
            return new InitOutcome(false, result1);
        }

        if (result2 instanceof FailureResult) {
            return new InitOutcome(false, result2);
        }

        if (result1 instanceof SuccessResult && result2 instanceof SuccessResult) {
            return new InitOutcome(true, null);
        }
        return null;
    }

    /* notify init complete */
    private void notifyInitComplete() {
        MangoMiddleware.getInstance().postInitializationComplete();
    }

    /**
     * fail to init with error code and message
     *
     * @param err the error code
     * @param msg the error message
     */
    public void fail(int err, String msg) {
        boolean success = state.compareAndSet(-1, 1);
        if (success) {
            initialized.set(true);
            // A plain failure discards any fallback delegate left from an earlier
            // failWithDelegate.
            delegate = null;
            result = new FailureResult(err, msg);
            notifyInitComplete();
        }
    }

    /**
     * fail to init [with fallback strategy]
     *
     * @param err the error code
     * @param msg the error message
     */
    @Deprecated
    public void failWithDelegate(int err, String msg, InitializeDelegate delegate) {
        boolean success = state.compareAndSet(-1, 1);
        if (success) {
            initialized.set(true);
            this.delegate = delegate;
            result = new FailureResult(err, msg);
            notifyInitComplete();
        }
    }

    /****
     * success to initialize
     *
     * @param info the result value
     */
    public void succeed(String info) {
        boolean success = state.compareAndSet(-1, 0);
        if (success) {
            initialized.set(true);
            result = new SuccessResult(info);
            notifyInitComplete();
        }
    }

    /**
     * whether or not initialized
     */
    public boolean isInitialized() {
        return initialized.get();
    }

    public boolean hasFailed() {
        return state.get() == 1;
    }


    /**
     * reset initialize status
     */
    public boolean reset() {
        // Only moves failed back to pending, and returns false when the state is pending or
        // succeeded. A later fail or succeed can then record a new outcome.
        return state.compareAndSet(1, -1);
    }

    /**
     * fetch init result
     */
    public InitResult getResult() {
        return result;
    }

    /**
     * init success result
     */
    public static class SuccessResult extends InitResult {
        private String value;

        private SuccessResult(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class InitOutcome {
        private boolean success;
        private InitResult result;

        private InitOutcome(Boolean success, InitResult result) {
            this.success = success;
            this.result = result;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            if (result == null) {
                return "";
            }
            if (result instanceof FailureResult) {
                return ((FailureResult) result).message;
            }
            if (result instanceof SuccessResult) {
                return ((SuccessResult) result).getValue();
            }
            // Reached only for a plain InitResult that is neither a success nor a failure.
            return null;
        }
    }

    /**
     * init failure result
     */
    public static class FailureResult extends InitResult {
        private int errorCode;
        private String message;

        /**
         * Private, so failure results are created only by InitManager.
         */
        private FailureResult(int err, String msg) {
            this.errorCode = err;
            this.message = msg;
        }
    }


    /**
     * init result marker
     */
    public static class InitResult {
    }
}
