/*
 * Unchecked, so code throwing dependency errors needs no throws clause.
 */
package di.runtime;

/** Base of the component runtime's unchecked exceptions. */
public class DependencyException extends RuntimeException {
    public DependencyException(String message) {
        super(message);
    }
}
