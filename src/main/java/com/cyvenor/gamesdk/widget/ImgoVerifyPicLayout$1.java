package com.cyvenor.gamesdk.widget;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.util.FastClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the verification picture. Each click regenerates the picture unless it
 * repeats too quickly.
 */
class ImgoVerifyPicLayout$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final ImgoVerifyPicLayout layout;

    static {
        initStaticParts();
    }

    ImgoVerifyPicLayout$1(ImgoVerifyPicLayout layout) {
        this.layout = layout;
    }

    /**
     * Builds the join-point description once, when the class loads. Every click reuses it.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ImgoVerifyPicLayout.java", ImgoVerifyPicLayout$1.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.widget.ImgoVerifyPicLayout$1",
                        "android.view.View", "v", "", "void"), 80);
    }

    /**
     * The regenerate step itself. view and joinPoint are not used.
     */
    private static final void generateVerifyPic(ImgoVerifyPicLayout$1 listener, View view, JoinPoint joinPoint) {
        listener.layout.generate();
    }

    // Regenerates the picture only when the click is not a fast repeated click.
    private static final void onClickAdvice(ImgoVerifyPicLayout$1 listener, View view, JoinPoint joinPoint,
            FastClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is taken as the clicked view. If there is none, nothing happens.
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
        // The interval comes from @FastClickIntercept on onClick. Without that annotation, the
        // click is dropped.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(FastClickIntercept.class)) {
            return;
        }
        // Only a click outside that interval since the last click on this view reaches generate().
        if (!FastClickChecker.isFastDoubleClick(clickedView, method.getAnnotation(FastClickIntercept.class).interval())) {
            generateVerifyPic(listener, view, proceedingJoinPoint);
        }
    }

    @Override
    @FastClickIntercept
    public void onClick(View view) {
        // onClick never calls generate() directly. It always goes through the fast-click check.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAdvice(this, view, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
