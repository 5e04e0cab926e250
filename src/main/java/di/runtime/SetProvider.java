/*
 * Builds, once and lazily, the set of values from a group of providers, and then hands out
 * read-only views of it. The first get calls every provider, stores the result and drops the
 * providers; later calls reuse the stored set.
 */
package di.runtime;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import providers.Provider;

public final class SetProvider<T> implements Provider {
    public volatile Set<T> cachedSet = null;
    public volatile Set<Provider<T>> providers;

    public SetProvider(Collection<Provider<T>> collection) {
        // Backed by a ConcurrentHashMap, so duplicate providers collapse into one and a null
        // provider makes addAll throw NullPointerException.
        this.providers = Collections.newSetFromMap(new ConcurrentHashMap());
        this.providers.addAll(collection);
    }

    @Override
    public final Object get() {
        // An unlocked volatile read serves the fast path; the lock and the second check let only
        // one thread call the providers.
        if (this.cachedSet == null) {
            synchronized (this) {
                if (this.cachedSet == null) {
                    // Filled first and published only when whole, so no other thread sees it
                    // part-filled.
                    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap());
                    synchronized (this) {
                        Iterator<Provider<T>> iterator = this.providers.iterator();
                        while (iterator.hasNext()) {
                            // Equal values from different providers merge into one element, and a
                            // provider that returns null makes add throw, leaving cachedSet unset.
                            set.add(iterator.next().get());
                        }
                        this.cachedSet = set;
                        this.providers =  null;
                    }
                }
            }
        }

        // Each call wraps a new unmodifiable view, so callers can read the cached set but not
        // change it.
        return Collections.unmodifiableSet(cachedSet);
    }
}
