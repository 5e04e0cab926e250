/*
 * One-call contract for whatever can display a fingerprint prompt.
 */
package app.ui;

/** A fingerprint prompt that can be shown. */
public interface FingerprintPrompt {
    void show();
}
