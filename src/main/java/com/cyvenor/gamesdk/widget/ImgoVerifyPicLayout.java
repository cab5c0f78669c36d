/*
 * Shows a generated picture code next to a text field where the user types it. generate asks
 * ImgoVerifyPicFactory for a bitmap and its code; the callback keeps both and posts the bitmap to
 * InnerHandler, which sets it on the ImageView. A click on the picture passes through a fast-click
 * check and calls generate again unless it repeats too quickly. Typed text is forwarded to the
 * content listener, and getVerifyCode with getContentText give the caller both sides to compare.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.util.FastClickChecker;
import com.cyvenor.gamesdk.util.ImgoVerifyPicFactory;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.interfaces.ImgoVerifyPicView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ImgoVerifyPicLayout extends LinearLayout implements ImgoVerifyPicView {

    private InnerHandler mHandler;

    private EditText mVerifyCodeInputerEt;

    private ImageView mVerifyPicIv;

    private Bitmap mVerifyPic;

    /**
     * Code that belongs to the shown picture. It stays null until the first factory callback and
     * changes on each generate.
     */
    private String mVerifyCode;

    private OnContentTextChangedListener mOnContentTextChangedListener;

    public ImgoVerifyPicLayout(Context context) {
        this(context, null);
    }

    public ImgoVerifyPicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoVerifyPicLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final String layoutTag = "imgo_game_sdk_layout_verify_pic";
        inflate(context, ResourceIds.getLayoutId(layoutTag), this);

        mVerifyCodeInputerEt = (EditText) findViewById(ResourceIds.getIdId("et_inputVerifyCode"));

        // 最长4位验证码数字
        mVerifyCodeInputerEt.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4)
        });

        mVerifyPicIv = (ImageView) findViewById(ResourceIds.getIdId("iv_verifyPic"));

        // The handler is bound to the ImageView, not the layout, so its messages only ever act on
        // the picture view.
        mHandler = new InnerHandler(mVerifyPicIv);

        mVerifyPicIv.setOnClickListener(new VerifyPicClickListener(this));

        mVerifyCodeInputerEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
                if (mOnContentTextChangedListener != null) {
                    mOnContentTextChangedListener.onTextChanged(getContentText());
                }
            }
        });

        // A picture is requested as soon as the views exist, so one appears without the caller
        // calling generate.
        generate();
    }


    /**
     * Afterwards generate still stores new bitmaps and codes but no longer posts them, because
     * mHandler is null. Queued picture updates are discarded.
     */
    @Override
    public void destroy() {
        mHandler.detachReference();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void generate() {
        ImgoVerifyPicFactory.factory().createVerifyPic(new ImgoVerifyPicFactory.CreatePicCallback() {
            @Override
            public void onCompleted(final Bitmap bitmap, final String code) {
                mVerifyPic = bitmap;
                mVerifyCode = code;

                // mHandler is null once destroy has run, so a late callback updates the fields
                // without touching the view.
                if (mHandler != null) {
                    mHandler.obtainMessage(InnerHandler.MSG_UPDATE_VERIFY_PIC, bitmap).sendToTarget();
                }
            }
        });
    }

    @Override
    public String getContentText() {
        return UserInterfaceHelper.getText(mVerifyCodeInputerEt);
    }

    @Override
    public String getVerifyCode() {
        return mVerifyCode;
    }

    @Override
    public void seOnContentTextChangedListener(OnContentTextChangedListener listener) {
        mOnContentTextChangedListener = listener;
    }

    @Override
    public void setContentText(final String text) {
        if (mVerifyCodeInputerEt == null) {
            return;
        }

        mVerifyCodeInputerEt.setText(text);
    }

    private static class InnerHandler extends ReferenceHandler<ImageView> {

        private static final int MSG_UPDATE_VERIFY_PIC = 1;

        public InnerHandler(final ImageView reference) {
            super(reference);
        }

        @Override
        protected void handleMessageSticky(final ImageView reference, final Message msg) {
            if (MSG_UPDATE_VERIFY_PIC == msg.what) {
                // msg.obj carries the Bitmap handed over by the factory callback.
                reference.setImageBitmap((Bitmap) msg.obj);
            }
        }
    }

    /**
     * Click handler for the picture. onClick builds a join point for itself and passes it, with
     * the FastClickAspect instance, to onClickAdvice, which decides whether to regenerate.
     */
    private static class VerifyPicClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickStaticPart = null;

        final ImgoVerifyPicLayout layout;

        static {
            // Runs once when the class loads and describes onClick(View) for every join point made
            // later.
            initStaticParts();
        }

        VerifyPicClickListener(ImgoVerifyPicLayout layout) {
            this.layout = layout;
        }

        private static void initStaticParts() {
            Factory factory = new Factory("ImgoVerifyPicLayout.java", VerifyPicClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.widget.ImgoVerifyPicLayout$VerifyPicClickListener",
                            "android.view.View", "v", "", "void"), 80);
        }

        private static final void generateVerifyPic(VerifyPicClickListener listener, View view, JoinPoint joinPoint) {
            listener.layout.generate();
        }

        // Regenerates the picture only when the click is not a fast repeated click.
        private static final void onClickAdvice(VerifyPicClickListener listener, View view, JoinPoint joinPoint,
                FastClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Takes the first View among the join point's arguments. If there is none, the click
            // does nothing.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            View clickedView = null;
            int j = 0;
            for (; ; j++) {
                if (j >= length) {
                    break;
                }
                Object arg = args[j];
                if ((arg instanceof View)) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            // The interval comes from the @FastClickIntercept annotation on onClick. Without that
            // annotation the click would be dropped.
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (!method.isAnnotationPresent(FastClickIntercept.class)) {
                return;
            }
            // FastClickChecker decides from the clicked view and this interval whether the click
            // counts as a fast repeat. Only a click that is not a fast repeat calls generate, so
            // the code on screen stays the same otherwise.
            if (!FastClickChecker.isFastDoubleClick(clickedView, method.getAnnotation(FastClickIntercept.class).interval())) {
                generateVerifyPic(listener, view, proceedingJoinPoint);
            }
        }

        @Override
        @FastClickIntercept
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            onClickAdvice(this, view, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
