/*
 * Around advice for methods marked StackPrinter. When the annotation's debug flag is true, it logs
 * every frame of the current thread's stack at error level under the StackPrintAspect tag, then
 * runs the method.
 */
package com.cyvenor.gamesdk.aspectJ;

import android.util.Log;

import com.cyvenor.gamesdk.annotation.StackPrinter;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class StackPrintAspect {

    private static final String TAG = "StackPrintAspect";

    @Pointcut("execution(@com.cyvenor.gamesdk.annotation.StackPrinter * *(..))")
    public void stackPrintMethod() {

    }

    private static void printStack() {
        try {
            // Called from inside the advice, so the frames include getStackTrace itself, this
            // helper and the advice before the caller's own frames.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace == null) {
                return;
            }

            for (StackTraceElement element : stackTrace) {
                String text = "[ class : " + element.getClassName() + " , method : " + element.getMethodName() + " ]";
                Log.e(TAG, text);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Around("stackPrintMethod()")
    public void printStack(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();

        if (!method.isAnnotationPresent(StackPrinter.class)) {
            return;
        }

        StackPrinter stackPrinter = method.getAnnotation(StackPrinter.class);
        // When debug is false, nothing is logged but the method still runs; only a missing
        // annotation skips it.
        if (stackPrinter != null && stackPrinter.debug()) {
            printStack();
        }

        joinPoint.proceed();
    }
}
