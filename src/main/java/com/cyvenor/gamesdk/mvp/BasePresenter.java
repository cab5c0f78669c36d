/*
 * Base for presenters that reach their view only through a weak reference and receive messages
 * through a handler tied to the presenter. onDestroy clears the view reference, detaches and
 * empties the handler and marks the presenter destroyed; after that getView returns null, so
 * toasts are dropped. checkResult maps a request Result to an ImgoExceptionInfo and returns null
 * when the result passes. Subclasses override onHandleMessage and the lifecycle hooks, which do
 * nothing here.
 */
package com.cyvenor.gamesdk.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cyvenor.fusion.common.reflect.ReflectionUtil;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback.FailureResult;
import com.cyvenor.gamesdk.net.RequestCallback.Result;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.ToastUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Presenter 基类：以弱引用持有 View，并提供主线程消息和 Toast 的封装.
 */
public abstract class BasePresenter<View extends BaseView> {

    /**
     * Weak so the presenter does not keep the view alive; nulled in onDestroy.
     */
    private Reference<View> mViewRef;
    /**
     * {@link #onDestroy()} 执行后的状态
     */
    private boolean mDestroied;

    public boolean isExitCacheData() {
        return false;
    }

    public BasePresenter(View view) {
        mViewRef = new WeakReference<>(view);
        // Off the main looper the handler is built with the name "MainLooper"; on the main thread
        // the one-argument constructor is used.
        mMainHandler = Looper.myLooper() != Looper.getMainLooper() ? new PresenterHandler(this, "MainLooper") : new PresenterHandler(this);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        // Detaches the handler and drops every pending message and callback, so nothing queued
        // reaches onHandleMessage after destruction.
        mMainHandler.detachReference();
        mMainHandler.removeCallbacksAndMessages(null);
        mDestroied = true;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 把请求结果转换为异常信息，结果正常时返回 null.
     *
     * @param dataClass           为 null 时不检查 data 字段
     * @param isIgnoreEntityCheck 为 true 时不检查 data 字段
     */
    protected ImgoExceptionInfo checkResult(Result result, Class<?> dataClass, boolean isIgnoreEntityCheck) {
        // Checks run in order and the first failure wins: null result, FailureResult with its own
        // code and message, unsuccessful result, missing entity; only then is data considered.
        if (result == null) {
            return new ImgoExceptionInfo(-99991, "");
        }
        if (result instanceof FailureResult) {
            int errCode = ((FailureResult) result).getCode();
            String errMessage = ((FailureResult) result).getMessage();
            return new ImgoExceptionInfo(errCode, errMessage);
        }
        if (!result.isSuccess()) {
            return new ImgoExceptionInfo(-99991, "业务异常");
        }
        if (result.getEntity() == null) {
            return new ImgoExceptionInfo(-99991, "业务异常, entity为空");
        }
        // A successful result with a non-null entity passes here without reading data.
        if (isIgnoreEntityCheck) {
            return null;
        }
        try {
            if (dataClass != null) {
                // Reads the field named "data" from the entity by reflection. dataClass is passed
                // to ReflectionUtil and is not checked against the entity here.
                Object dataObject = ReflectionUtil.getField(result.getEntity(), dataClass, "data");
                // A non-null data field passes; a null one yields the data-empty error.
                return dataObject == null ? new ImgoExceptionInfo(-99991, "业务异常, data为空") : null;
            }
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible data field is only printed and the result then counts as
            // passing.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected ImgoExceptionInfo checkResult(Result result, boolean isIgnoreEntityCheck) {
        // A null dataClass means the data field is never read.
        return checkResult(result, null, isIgnoreEntityCheck);
    }

    protected final View getView() {
        // Null after onDestroy or once the view has been garbage-collected.
        return mViewRef == null ? null : mViewRef.get();
    }

    // -----------------------------消息机制➡️开始-----------------------------
    private final PresenterHandler mMainHandler;

    /**
     * Static, so it holds no implicit presenter reference; the presenter is given to
     * ReferenceHandler and comes back as the object in handleMessageSticky.
     */
    private static final class PresenterHandler extends ReferenceHandler {

        public PresenterHandler(BasePresenter presenter) {
            super(presenter);
        }

        public PresenterHandler(BasePresenter presenter, String threadName) {
            super(presenter, threadName);
        }

        @Override
        protected void handleMessageSticky(Object object, Message msg) {
            // The object is cast to BasePresenter, so only a presenter may be passed to the
            // constructor.
            dispatchMessage((BasePresenter) object, msg);
        }

        protected void dispatchMessage(BasePresenter basePresenter, Message msg) {
            basePresenter.onHandleMessage(msg);
        }
    }

    /**
     * 子类只需要实现该方法接收收发的消息
     */
    protected void onHandleMessage(Message msg) {
    }

    /**
     * Every send, remove and query helper uses the one handler, so delivered messages reach
     * onHandleMessage.
     */
    public final void sendEmptyMessage(int what) {
        mMainHandler.sendEmptyMessage(what);
    }

    public final void sendMessage(Message msg) {
        mMainHandler.sendMessage(msg);
    }

    public final void sendEmptyMessageDelayed(int what, long delayMills) {
        mMainHandler.sendEmptyMessageDelayed(what, delayMills);
    }

    public final void sendMessageDelayed(Message msg, long delayMills) {
        mMainHandler.sendMessageDelayed(msg, delayMills);
    }

    public final void removeMessage(int what) {
        mMainHandler.removeMessages(what);
    }

    public final Message obtainMessage(int what) {
        return mMainHandler.obtainMessage(what);
    }

    public final boolean hasMessages(int what) {
        return mMainHandler.hasMessages(what);
    }

    // -----------------------------消息机制⬆️结束-----------------------------


    //--------------------------------Toast提示区➡️开始--------------------------------

    protected final void showToast(int resId) {
        showToast(resId, false);
    }

    protected final void showToast(int resId, boolean isLongToast) {
        // The string comes from the application context, so only the later view check stops the
        // toast.
        showToast(ImgoGameApplicationWrapper.getAppContext().getString(resId), isLongToast);
    }

    protected final void showToast(int resId, Object... args) {
        showToast(false, resId, args);
    }

    protected final void showToast(boolean isLongToast, int resId, Object... args) {
        showToast(ImgoGameApplicationWrapper.getAppContext().getString(resId, args), isLongToast);
    }

    protected final void showToast(String message) {
        showToast(message, false);
    }

    protected void showToast(String message, boolean isLongToast) {
        // Null or empty text is dropped before the view is checked.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        View view = getView();
        if (view == null) {//检测到mView不存在,一般是已经退出该页面。所以不弹Toast.
            return;
        }
        if (isLongToast) {
            ToastUtil.showToastLong(message);
        } else {
            ToastUtil.showToastShort(message);
        }
    }

    //--------------------------------Toast提示区⬆️结束--------------------------------
}
