/*
 * Here the caller chooses the executor, unlike DefaultExecutorSubscriber.
 */
package eventbus;

import java.util.concurrent.Executor;

/** Registers a handler to be called on the given executor. */
public interface Subscriber {
    void subscribe(Executor executor, EventHandler handler);
}
