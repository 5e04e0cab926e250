/*
 * Unchecked exception carrying a message and, optionally, the reflective failure that caused it.
 */
package di.runtime;

public final class ComponentRuntimeException extends RuntimeException {
    public ComponentRuntimeException(String str) {
        super(str);
    }

    public ComponentRuntimeException(String str, ReflectiveOperationException reflectiveOperationException) {
        super(str, reflectiveOperationException);
    }
}
