/*
 * Provider that always returns null; DeferredProvider compares against its shared instance to mean
 * "no delegate yet".
 */
package di.runtime;

import providers.Provider;

public final class EmptyProvider implements Provider {
    @Override
    public final Object get() {
        return null;
    }
}
