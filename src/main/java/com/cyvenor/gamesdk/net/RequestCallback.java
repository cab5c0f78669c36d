/*
 * Turns a parsed response or an exception into a Result and passes it to the subclass's onResult.
 * A null entity, a nonzero entity code or any exception becomes a FailureResult; only code 0 gives
 * a successful Result. The object the callback serves is held weakly and released after dispatch,
 * so getView returns null once onResult has returned.
 */
package com.cyvenor.gamesdk.net;

import com.cyvenor.gamesdk.main.resp.BaseResp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.SocketException;

public abstract class RequestCallback<Entity extends BaseResp, ReferenceObj> {

    /**
     * Weak, so a pending request does not keep the referenced object alive; clearView sets it to
     * null.
     */
    private Reference<ReferenceObj> viewRef;

    public RequestCallback(ReferenceObj view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * clearView sits in finally, so the reference is released even when onResult throws.
     */
    private void dispatch(Result<Entity> result) {
        try {
            onResult(result);
        } finally {
            clearView();
        }
    }

    public void clearView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public final void handleResponse(Entity entity) {
        if (entity != null) {
            // Code 0 gives Result(entity, true); code 5 gives a FailureResult with the entity's
            // msg and 5, but no entity attached.
            dispatch(entity.code != 0 ? new FailureResult(entity.msg, entity.code) : new Result<>(entity, true));
        } else {
            dispatch(new FailureResult("", -99991));
        }
    }

    protected abstract void onResult(Result<Entity> result);

    /**
     * A SocketException whose message contains 'closed' yields a null message. Other exceptions
     * keep their message, and a null exception gets an empty one. All of them use -99991.
     */
    public final void handleError(Exception e) {
        if (e != null
                && (e instanceof SocketException)
                && e.getMessage() != null
                && e.getMessage().contains("closed")) {
            dispatch(new FailureResult(null, -99991));
        } else {
            dispatch(new FailureResult(e != null ? e.getMessage() : "", -99991));
        }
    }

    protected final ReferenceObj getView() {
        return null == viewRef ? null : viewRef.get();
    }

    public static class Result<Entity> {

        private Entity entity;
        private boolean success;

        public Result() {

        }

        public Result(Entity entity, boolean success) {
            this.entity = entity;
            this.success = success;
        }

        /**
         * Drops only the entity; the success flag keeps its value.
         */
        public void recycle() {
            if (entity != null) {
                entity = null;
            }
        }

        public final Entity getEntity() {
            return entity;
        }

        public final boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return (success ? "[Success]" : "[Failure]") + " <<<=>>> Entity(" + entity + ')';
        }
    }

    /**
     * The entity is never set, so getEntity returns null and isSuccess returns false.
     */
    public static final class FailureResult<Entity> extends Result<Entity> {

        private String message;
        private int code;

        public FailureResult(String message, int code) {
            this.message = message;
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        @Override
        public void recycle() {
            message = null;
            super.recycle();
        }

        public final String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "FailureResult{" +
                    "mMessage='" + message + '\'' +
                    ", mCode=" + code +
                    '}';
        }
    }
}
