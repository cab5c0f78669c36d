/*
 * Provides a process-wide singleton that publishes an id plus arguments to every live
 * BaseReceiver. Its dispatcher registers each receiver's @Subscribe methods the first time that
 * receiver gets an event, then hands the event to the receiver's handle.
 */
package com.cyvenor.fusion.event;

/**
 * <p>事件通知{@link EventBus}</p>
 */
public class EventBus {
    private BaseReceiver.Dispatcher<BaseReceiver> dispatcher = new BaseReceiver.Dispatcher<BaseReceiver>() {

        @Override
        public void deliver(BaseReceiver target, int id, Object... args) {
            // Registration happens lazily, so a receiver's handlers are built on the first publish
            // after it is constructed.
            if (!target.isRegistered()) {
                target.register(target);
            }
            target.handle(id, args);
        }
    };

    public static EventBus instance() {
        return InstanceHolder.singleton;
    }

    private static class InstanceHolder {
        private static EventBus singleton = new EventBus();
    }

    /* post message */
    public void publish(int id, Object... args) {
        BaseReceiver.dispatch(dispatcher, id, args);
    }
}
