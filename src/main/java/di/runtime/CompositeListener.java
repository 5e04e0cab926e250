/*
 * Joins two handlers into one that hands the same provider to the first and then the second;
 * DeferredProvider nests these to queue handlers in subscription order.
 */
package di.runtime;

import providers.Deferred;
import providers.Provider;

public final class CompositeListener implements Deferred.Handler {
    public final Deferred.Handler first;
    public final Deferred.Handler second;

    public CompositeListener(Deferred.Handler first, Deferred.Handler second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void handle(Provider provider) {
        this.first.handle(provider);
        // If the first handler throws, the second is not called.
        this.second.handle(provider);
    }
}
