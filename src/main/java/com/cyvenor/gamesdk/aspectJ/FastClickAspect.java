/*
 * Around advice that drops repeated clicks on methods marked FastClickIntercept. It takes the
 * first View argument, asks FastClickChecker whether that view was clicked again within the
 * annotation's interval, and proceeds only when it was not. aspectOf hands out the one static
 * instance.
 */
package com.cyvenor.gamesdk.aspectJ;

import android.view.View;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.util.FastClickChecker;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class FastClickAspect {

    private static final FastClickAspect INSTANCE = new FastClickAspect();

    /**
     * The single instance. The call sites are woven by hand and the build uses plain javac, so
     * this stands in for the accessor the AspectJ compiler would generate.
     */
    public static FastClickAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.cyvenor.gamesdk.annotation.FastClickIntercept * *(..))")
    public void clickMethod() {
    }

    @Around("clickMethod()")
    public void interceptFastClick(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        // Only the first View argument is checked; a matched method with no View argument is never
        // invoked through this advice.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }

        if (view == null) {
            return;
        }

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();

        // If the resolved Method carries no annotation, the intercepted method is not invoked
        // either.
        if (!method.isAnnotationPresent(FastClickIntercept.class)) {
            return;
        }

        FastClickIntercept annotation = method.getAnnotation(FastClickIntercept.class);
        boolean fastDoubleClick = FastClickChecker.isFastDoubleClick(view, annotation.interval());

        // The advice returns void, so any result of the intercepted method is not passed back.
        if (!fastDoubleClick) {
            joinPoint.proceed();
        }
    }
}
