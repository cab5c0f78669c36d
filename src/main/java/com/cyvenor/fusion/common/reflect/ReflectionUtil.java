/*
 * Name-based reflection helpers that log and return false or null on lookup and access errors
 * instead of throwing; getField alone propagates its exceptions.
 */
package com.cyvenor.fusion.common.reflect;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {
    private static final String TAG = ReflectionUtil.class.getSimpleName();

    private ReflectionUtil() {
    }

    /**
     * getMethod matches only public methods, inherited ones included, with exactly these parameter
     * types; a miss prints a stack trace and returns false.
     */
    public static boolean existsInstanceMethod(Object instance, String method, Class[] parameters) {
        Class<?> clazz = instance.getClass();

        try {
            clazz.getMethod(method, parameters);
            return true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static <T> T getConstantValue(Class clazz, String constant) {
        try {
            Field field = clazz.getDeclaredField(constant);
            // get(null) reads only static fields, and without setAccessible a non-public one ends
            // in the IllegalAccessException branch.
            return (T) field.get(null);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "can not find " + constant + " in " + clazz.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "" + constant + " is not accessible");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments error when get " + constant);
        } catch (Exception e) {
            Log.e(TAG, "can not get constant" + constant);
        }

        return null;
    }

    public static Object getField(Object instance, Class<?> clazz, String field) throws NoSuchFieldException, IllegalAccessException {
        Field ff = clazz.getDeclaredField(field);
        // setAccessible lets private fields be read, and passing clazz lets a superclass's
        // declared field be read from a subclass instance.
        ff.setAccessible(true);
        return ff.get(instance);
    }

    public static <T> T invokeInstanceMethod(Object instance, String method, Class[] parameters, Object[] arguments) {
        Class<?> clazz = instance.getClass();

        try {
            Method fm = clazz.getMethod(method, parameters);
            // The unchecked cast means a wrong T surfaces as a ClassCastException at the caller.
            // Null is returned for void methods as well as on failure, and exceptions thrown by
            // the target are logged, not rethrown.
            return (T) fm.invoke(instance, arguments);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "can not find " + method + " in " + clazz.getName());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "" + method + " is not accessible");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "arguments are error when invoking " + method);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "an exception was thrown by the invoked method when invoking " + method);
        }

        return null;
    }
}
