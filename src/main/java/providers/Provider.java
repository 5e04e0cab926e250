/*
 * This is a single-method interface, so a lambda or method reference can implement it.
 */
package providers;

/** Yields a value, possibly computed on demand. */
public interface Provider<T> {
    T get();
}
