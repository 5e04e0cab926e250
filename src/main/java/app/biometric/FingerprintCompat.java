/*
 * Wraps FingerprintManagerCompat behind its own CryptoWrapper, AuthenticationResult and
 * AuthenticationCallback types, so callers never touch the compat classes. authenticate maps each
 * compat callback onto the caller's callback, and the check can be stopped through the
 * CancellationSignal.
 */
package app.biometric;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import javax.crypto.Cipher;

/** The fingerprint reader (FingerprintManagerCompat) under the names the fingerprint screens use. */
public final class FingerprintCompat {
    private final FingerprintManagerCompat manager;

    public FingerprintCompat(Context context) {
        manager = FingerprintManagerCompat.from(context);
    }

    public boolean isHardwareDetected() {
        return manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return manager.hasEnrolledFingerprints();
    }

    public void authenticate(CryptoWrapper crypto, CancellationSignal signal, final AuthenticationCallback callback) {
        manager.authenticate(crypto.crypto, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // The help code is dropped; only the text reaches the caller.
                callback.onHelp(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The compat result is not passed on; the AuthenticationResult handed over is
                // empty, so the unlocked cipher is reachable only through the caller's own
                // reference.
                callback.onSucceeded(new AuthenticationResult());
            }

            @Override
            public void onAuthenticationFailed() {
                // A failure means a finger was read but not recognised; the check keeps running,
                // unlike onError, which ends it.
                callback.onFailed();
            }
        }, null);
    }

    /** The cipher that a successful check unlocks. */
    public static final class CryptoWrapper {
        /**
         * Built once from the cipher and handed to the reader unchanged on each authenticate call.
         */
        final FingerprintManagerCompat.CryptoObject crypto;

        public CryptoWrapper(Cipher cipher) {
            crypto = new FingerprintManagerCompat.CryptoObject(cipher);
        }
    }

    public static final class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public abstract void onError(int errorCode, CharSequence errString);

        public abstract void onHelp(CharSequence helpString);

        public abstract void onSucceeded(AuthenticationResult result);

        public abstract void onFailed();
    }
}
