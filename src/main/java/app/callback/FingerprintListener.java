/*
 * Only onSuccess, onFailure and onUnavailable must be written; the other outcomes default to doing
 * nothing.
 */
package app.callback;

/** Hears how a fingerprint check ends. */
public interface FingerprintListener {
    void onSuccess();

    void onFailure();

    void onUnavailable();

    default void onCancel() {
    }

    default void onDismiss() {
    }

    /** No fingerprint is enrolled on this device. */
    default void onFingerprintUnregistered() {
    }
}
