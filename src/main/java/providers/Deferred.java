/*
 * Callback-based: a subscribed Handler is later given a Provider rather than the value itself.
 */
package providers;

/** A provider that may become available later; handlers receive it once it is. */
public interface Deferred<T> {
    interface Handler<T> {
        void handle(Provider<T> provider);
    }

    void subscribe(Handler<T> handler);
}
