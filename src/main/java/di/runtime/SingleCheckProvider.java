/*
 * Caches the first value its delegate returns and returns that same value on every later call.
 */
package di.runtime;

import providers.Provider;

public final class SingleCheckProvider<T> implements Provider<T> {
    /**
     * Sentinel distinct from any real value, so a null result is cached too: once the delegate
     * returns null, instance is null, which no longer equals UNINITIALIZED.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> delegate;
    public volatile Object instance = UNINITIALIZED;

    public SingleCheckProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    // Double-checked lazy initialisation; the delegate is released once the value is cached.
    @Override
    public final T get() {
        T t = (T) this.instance;
        Object obj = UNINITIALIZED;
        if (t == obj) {
            synchronized (this) {
                t = (T) this.instance;
                if (t == obj) {
                    t = (T) this.delegate.get();
                    this.instance = t;
                    // Clearing the delegate lets it be collected; no later call reads it, because
                    // instance no longer holds the sentinel.
                    this.delegate = null;
                }
            }
        }
        return t;
    }
}
