/*
 * Holds a provider that may be supplied later, with the shared EMPTY_PROVIDER instance marking it
 * as not yet set. subscribe hands the delegate to a handler at once when it is set, or otherwise
 * chains the handler onto listener. get forwards to the current delegate and returns null while
 * that is still the empty one.
 */
package di.runtime;

import providers.Deferred;
import providers.Provider;

public final class DeferredProvider<T> implements Provider<T>, Deferred<T> {
    /**
     * Handler that does nothing, usable as the starting listener.
     */
    public static final Deferred.Handler PLACEHOLDER_LISTENER = provider -> { };
    public static final EmptyProvider EMPTY_PROVIDER = new EmptyProvider();
    public Deferred.Handler<T> listener;
    public volatile Provider<T> delegate;

    public DeferredProvider(Deferred.Handler<T> listener, Provider delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    // Hands the provider to the handler now, or queues the handler until the provider is set.
    public final void subscribe(Deferred.Handler<T> handler) {
        Provider<T> provider = this.delegate;
        EmptyProvider emptyProvider = EMPTY_PROVIDER;
        // The fast path reads the volatile field once, without taking the lock.
        if (provider != emptyProvider) {
            handler.handle(provider);
            return;
        }
        Provider<T> resolved = null;
        // Checks again under the lock because the delegate may have been set since the first read;
        // the handler then runs outside the lock.
        synchronized (this) {
            Provider<T> current = this.delegate;
            if (current == emptyProvider) {
                Deferred.Handler<T> previous = this.listener;
                // Chaining keeps order: subscribing h1 and then h2 onto listener L yields
                // Composite(Composite(L, h1), h2), which calls L, h1, h2 in turn.
                this.listener = new CompositeListener(previous, handler);
            } else {
                resolved = current;
            }
        }
        if (resolved != null) {
            handler.handle(resolved);
        }
    }

    @Override
    public final T get() {
        return this.delegate.get();
    }
}
