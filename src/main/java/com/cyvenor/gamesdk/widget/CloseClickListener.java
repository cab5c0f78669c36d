/*
 * Forwards a tap on the title bar's close view to the bar's component listener as
 * ComponentID.CLOSE, filtering out taps that FastClickChecker judges to be repeats within the
 * annotated interval. Each onClick wraps the bar, the listener and the view into a join point
 * built from a static part prepared when the class loads. interceptClick finds the tapped View
 * among the arguments, resolves the onClick method through the join point signature, and reads its
 * FastClickIntercept interval. Only a tap that is not fast reaches performClick, which reads the
 * bar's listener at that moment.
 */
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

@SuppressWarnings("WeakerAccess")
class CloseClickListener implements View.OnClickListener{


    CloseClickListener(ImgoGameSDKBar bar) {
        this.bar = bar;
    }

    final ImgoGameSDKBar bar;

    /**
     * Prepared by the static block below before any instance exists; onClick would pass null to
     * makeJP if this were not set.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoGameSDKBar.java", CloseClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.widget.CloseClickListener",
                        "android.view.View", "v", "", "void"), 59);
    }
    private static final void performClick(CloseClickListener listener, View v, JoinPoint joinPoint) {
        // A null listener means taps on close are ignored; the field is package-private on the bar
        // so this class can read it directly.
        if (listener.bar.mOnComponentClickListener != null) {
            listener.bar.mOnComponentClickListener.onClick(ImgoGameSDKBar.ComponentID.CLOSE);
        }
    }

    private static final void interceptClick(CloseClickListener listener, View v, JoinPoint joinPoint,
                                             FastClickAspect aspect , ProceedingJoinPoint proceedingJoinPoint) {
        //首先找到当前点击事件的View
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        // Stops at the first View argument; onClick passes only v, so that is the close view.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // Without a View there is nothing to time, so the tap is dropped rather than dispatched
        // unchecked.
        if (view == null) {
            return;
        }
        //然后获取点击事件的方法信息
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        //接着获取拦截器的参数
        if (!method.isAnnotationPresent(FastClickIntercept.class)) {
            // The annotation on onClick is what enables dispatch here; without it no tap reaches
            // performClick.
            return;
        }
        // FastClickChecker decides per view using the annotation's interval; a true result means
        // the tap is swallowed.
        boolean isFastClick = FastClickChecker.isFastDoubleClick(view, method.getAnnotation(FastClickIntercept.class).interval());
        if (!isFastClick) {
            performClick(listener, v, proceedingJoinPoint);
        }
    }

    static {
        initJoinPoints();
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        final FastClickAspect aspect = FastClickAspect.aspectOf();
        // makeJP records this as both this and target and v as the sole argument for
        // interceptClick to inspect.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart,this,this,v);
        interceptClick(this, v, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }


}
