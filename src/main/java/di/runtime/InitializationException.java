/*
 * Dependency error raised with a message only, with no wrapped cause.
 */
package di.runtime;

public final class InitializationException extends DependencyException {
    public InitializationException(String str) {
        super(str);
    }
}
