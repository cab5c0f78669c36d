/*
 * Delivers integer-keyed events to every live receiver through reflection. Each instance puts a
 * weak reference to itself at the front of a shared static list when constructed. dispatch walks
 * that list, hands each live receiver to a Dispatcher, and drops references whose receiver has
 * been collected. register scans the receiver's class chain for @Subscribe methods and builds the
 * id-to-handler map that handle looks up.
 */
package com.cyvenor.fusion.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>事件接收器基类</p>
 */
public abstract class BaseReceiver {
    /**
     * Newest receivers sit first because the constructor inserts at index 0. Copy-on-write lets
     * dispatch iterate a snapshot while unregister or purging removes entries.
     */
    static CopyOnWriteArrayList<WeakReference<BaseReceiver>> receivers = new CopyOnWriteArrayList<>();

    /**
     * Keyed by event id. Once an id is mapped, later methods declaring the same id are ignored.
     */
    protected Map<Integer, EventHandler> handlers = new ConcurrentHashMap<>();
    private WeakReference<BaseReceiver> selfRef = new WeakReference<>(this);
    private boolean registered;

    /* constructor */
    public BaseReceiver() {
        receivers.add(0, selfRef);
    }

    /* collect methods */
    private static List<Method> collectMethods(Class<?> sub, Class<?> base) {
        List<Method> result = null;

        Class<?> current = sub;
        while (current != base) {
            Method[] methods = current.getDeclaredMethods();
            if (methods != null && methods.length > 0) {
                if (result == null) {
                    result = new ArrayList<>(methods.length);
                }
                result.addAll(Arrays.asList(methods));
            }
            current = current.getSuperclass();
        }
        return result == null ? Collections.<Method>emptyList() : result;
    }

    /* dispatch event */
    static <T> void dispatch(Dispatcher<T> dispatcher, int id, Object... args) {
        // Cleared references are gathered here and removed after the loop in a single removeAll
        // call.
        Collection<WeakReference<BaseReceiver>> purged = null;
        for (WeakReference<BaseReceiver> weakRef : receivers) {
            BaseReceiver target = weakRef.get();
            if (target == null) {
                if (purged == null) {
                    purged = new ArrayList<>();
                }
                purged.add(weakRef);
            } else {
                dispatcher.deliver((T) target, id, args);
            }
        }

        if (purged != null) {
            receivers.removeAll(purged);
        }
    }

    /* dispatcher */
    public interface Dispatcher<T> {
        void deliver(T target, int id, Object... args);
    }

    public void unregister() {
        receivers.remove(selfRef);
    }

    /* register methods */
    void register(Object target) {
        // Methods declared on BaseReceiver itself are never scanned.
        List<Method> methods = collectMethods(getClass(), BaseReceiver.class);
        if (methods == null || methods.isEmpty()) {
            registered = true;
            return;
        }

        Subscribe subscribe;
        int[] ids;
        EventHandler handler;
        for (Method method : methods) {
            subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null) {
                continue;
            }

            ids = subscribe.value();
            handler = new ReflectiveHandler(target, method);
            for (int id : ids) {
                // Subclass methods are scanned first, so a subclass handler takes precedence over
                // a parent handler for the same id. Within one class the order comes from
                // reflection and is not fixed.
                if (!handlers.containsKey(id)) {
                    handlers.put(id, handler);
                }
            }
        }
        registered = true;
    }

    boolean isRegistered() {
        return registered;
    }

    /* handle event */
    protected boolean handle(int id, Object... args) {
        EventHandler handler = handlers.get(id);
        if (handler == null) {
            return false;
        }
        handler.invoke(args);
        return true;
    }
}
