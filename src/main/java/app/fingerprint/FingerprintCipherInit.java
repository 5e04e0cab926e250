/*
 * Looks up the Android Keystore, an AES key generator backed by it and an AES/CBC/PKCS7 cipher.
 * Each public field stays null if its lookup throws, and keyName and listener are left for callers
 * to set.
 */
package app.fingerprint;

import android.security.keystore.KeyProperties;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import app.callback.FingerprintListener;

public final class FingerprintCipherInit {
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public Cipher cipher;
    public String keyName;
    public FingerprintListener listener;

    public FingerprintCipherInit() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }

        try {
            // Joining with File.separator gives "AES/CBC/PKCS7Padding" where the separator is a
            // slash, as on Android. This matches the block mode and padding that
            // FingerprintKeyManager's key spec requests.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                    + File.separator + KeyProperties.BLOCK_MODE_CBC + File.separator
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }
}
