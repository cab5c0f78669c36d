/*
 * Around advice for methods marked NetworkCheck. It asks NetworkUtils whether the application
 * context has a connection and proceeds only when it does. Otherwise the method body is skipped,
 * and if the annotation's showToast is true, a short network-unavailable toast is shown instead.
 * aspectOf hands out the one static instance.
 */
package com.cyvenor.gamesdk.aspectJ;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ResourceIds;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class NetworkCheckAspect {

    private static final NetworkCheckAspect INSTANCE = new NetworkCheckAspect();

    /**
     * The single instance. The call sites are woven by hand and the build uses plain javac, so
     * this stands in for the accessor the AspectJ compiler would generate.
     */
    public static NetworkCheckAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.cyvenor.gamesdk.annotation.NetworkCheck * *(..))")
    public void doNetworkMethod() {
    }

    @Around("doNetworkMethod()")
    public void checkNetWork(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();

        // Both this and the null check below return without invoking the method, the same outcome
        // as being offline with showToast false.
        if (!method.isAnnotationPresent(NetworkCheck.class)) {
            return;
        }

        NetworkCheck networkCheck = method.getAnnotation(NetworkCheck.class);
        if (networkCheck == null) {
            return;
        }

        boolean showToast = networkCheck.showToast();
        // The check uses the application context from ImgoGameApplicationWrapper, not any
        // argument, so it also covers methods that take no Context.
        boolean networkConnected = NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext());
        if (networkConnected) {
            joinPoint.proceed();
        } else {
            if (showToast) {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            }
        }
    }
}
