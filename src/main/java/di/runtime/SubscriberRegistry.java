/*
 * Records event handlers with the executor each one should run on; the one-argument subscribe uses
 * the executor given at construction. Every handler is stored under the DefaultEvent class key, in
 * a concurrent map from handler to executor, so subscribing the same handler again replaces its
 * executor.
 */
package di.runtime;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import eventbus.DefaultExecutorSubscriber;
import eventbus.EventHandler;
import eventbus.Subscriber;
import events.DefaultEvent;

public final class SubscriberRegistry implements Subscriber, DefaultExecutorSubscriber {
    public final Executor executor;
    public final HashMap listenerRegistry = new HashMap();
    public ArrayDeque pendingEvents = new ArrayDeque();

    public SubscriberRegistry(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final void subscribe(Executor callbackExecutor, EventHandler handler) {
        synchronized (this) {
            // The getClass call throws NullPointerException for a null executor before anything is
            // stored.
            callbackExecutor.getClass();
            // Creates the handler map on the first subscription; the lock on this keeps this check
            // and the put atomic.
            if (!this.listenerRegistry.containsKey(DefaultEvent.class)) {
                this.listenerRegistry.put(DefaultEvent.class, new ConcurrentHashMap());
            }
            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.listenerRegistry.get(DefaultEvent.class);
            concurrentHashMap.put(handler, callbackExecutor);
        }
    }

    @Override
    public final void subscribe(EventHandler handler) {
        subscribe(this.executor, handler);
    }
}
