/*
 * Holds a keystore, a key generator, a cipher and a FingerprintCompat that callers set. It offers
 * an availability check and creates an AES key bound to user authentication.
 * isFingerprintAvailable chooses by API level: BiometricManager.canAuthenticate on Q and later, a
 * FingerprintCompat built from the context on P, and the fingerprintManager field below P.
 * createKey needs keyStore to be set first, and it generates nothing while keyGenerator is null.
 */
package app.fingerprint;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import app.biometric.FingerprintCompat;
import app.callback.FingerprintListener;

public final class FingerprintKeyManager {

    public FingerprintListener listener;
    public KeyStore keyStore;
    public FingerprintCompat fingerprintManager;
    public KeyGenerator keyGenerator;
    public String keyName;
    public Cipher cipher;

    public boolean isFingerprintAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BiometricManager biometricManager = null;
            FingerprintCompat fingerprintCompat = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                biometricManager = context.getSystemService(BiometricManager.class);
            } else {
                fingerprintCompat = new FingerprintCompat(context);
            }
            // On P, present hardware with no enrolled finger gives BIOMETRIC_ERROR_NONE_ENROLLED,
            // so the method returns false. Only hardware plus enrolled fingers maps to
            // BIOMETRIC_SUCCESS.
            int canAuthenticate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? biometricManager.canAuthenticate() : fingerprintCompat.isHardwareDetected() ? fingerprintCompat.hasEnrolledFingerprints() ? BiometricManager.BIOMETRIC_SUCCESS : BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED : BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
            return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Below P the answer rests on the fingerprintManager field, so it is false until a
            // caller sets it.
            return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    public void createKey(String keyName) {
        try {
            // The Android Keystore is loaded with null because it takes no input stream. keyStore
            // must already be assigned.
            keyStore.load(null);
            // The key can encrypt and decrypt with CBC and PKCS7, matching the cipher
            // transformation, and it can only be used after the user authenticates.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From N on, enrolling a new fingerprint invalidates the key, so initialising a
                // cipher with it then fails until a new key is created.
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            if (keyGenerator != null) {
                keyGenerator.init(builder.build());
                keyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            // Every listed exception ends the method without a result, and only a rejected
            // parameter spec is printed.
            if (exc instanceof InvalidAlgorithmParameterException) {
                exc.printStackTrace();
            }
            return;
        }
    }
}
