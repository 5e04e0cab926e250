/*
 * Like Subscriber, except the implementation picks the executor itself.
 */
package eventbus;

/** Registers a handler to be called on the subscriber's own executor. */
public interface DefaultExecutorSubscriber {
    void subscribe(EventHandler handler);
}
