/*
 * Calls one reflected method on a target that is held only weakly. Whether the method is static,
 * and whether it takes parameters, is computed once in the constructor. invoke then picks the
 * matching Method.invoke form.
 */
package com.cyvenor.fusion.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * <p>反射事件处理器</p>
 */
public class ReflectiveHandler implements EventHandler {
    private Method method;
    /**
     * A weak reference, so the handler does not keep the receiver alive.
     */
    private WeakReference<Object> targetRef;
    private boolean isStatic;
    private boolean hasParams;

    /* constructor */
    ReflectiveHandler(Object target, Method method) {
        this.targetRef = new WeakReference<>(target);
        this.method = method;

        // Allows private and package-private subscriber methods to be called.
        this.method.setAccessible(true);
        Class<?>[] params = method.getParameterTypes();
        this.isStatic = Modifier.isStatic(method.getModifiers());
        this.hasParams = params != null && params.length != 0;
    }

    /* invoke method */
    @Override
    public boolean invoke(Object... params) {
        try {
            if (isStatic) {
                if (hasParams) {
                    method.invoke(null, params);
                } else {
                    method.invoke(null);
                }
                return true;
            } else {
                Object target = targetRef.get();
                if (target == null) {
                    return false;
                }
                if (hasParams) {
                    method.invoke(targetRef.get(), params);
                } else {
                    method.invoke(targetRef.get());
                }
                return true;
            }

        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            return false;
        }
    }
}
