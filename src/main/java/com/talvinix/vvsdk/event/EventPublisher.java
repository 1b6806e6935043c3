/*
 * Singleton event bus: receivers join through attach, and each publish queues one task on the UI
 * thread that walks the receiver list and calls, by reflection, every method annotated with that
 * event number. Publish may therefore be called from any thread.
 */
package com.talvinix.vvsdk.event;

import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ThreadUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers numbered events on the main thread to every attached receiver's @Subscribe methods of
 * that number. A method gets as many of the leading arguments as it has parameters (missing ones
 * are null).
 */
public class EventPublisher {
    private static final EventPublisher instance = new EventPublisher();
    /**
     * Copy-on-write so a receiver may attach or detach during delivery; the loop keeps walking the
     * snapshot taken when it began.
     */
    private final CopyOnWriteArrayList<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();

    private EventPublisher() {
    }

    public static EventPublisher instance() {
        return instance;
    }

    public void attach(SDKEventReceiver receiver) {
        // addIfAbsent means a receiver attached twice still gets each event once.
        receivers.addIfAbsent(receiver);
    }

    public void detach(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void publish(final int event, final Object... args) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, args);
                }
            }
        });
    }

    private void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        // getDeclaredMethods covers private methods but not ones inherited from a superclass, so
        // @Subscribe methods must be declared on the receiver's own class.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            try {
                method.setAccessible(true);
                // copyOf trims or pads to the parameter count: publish(5, a, b) gives a
                // one-parameter method just a, and a three-parameter method (a, b, null); a null
                // reaching a primitive parameter fails and is logged below.
                method.invoke(receiver, Arrays.copyOf(args, method.getParameterTypes().length));
            } catch (Exception e) {
                Logger.e("event " + event + " to " + method.getName() + " failed: " + e);
                e.printStackTrace();
            }
        }
    }
}
