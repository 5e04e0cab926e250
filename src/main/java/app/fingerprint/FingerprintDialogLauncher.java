/*
 * Implements FingerprintPrompt by building and showing a FingerprintBottomDialogFragment wired to
 * the given cipher, FingerprintCompat manager and listener.
 */
package app.fingerprint;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.biometric.FingerprintCompat;
import app.callback.FingerprintListener;
import app.ui.FingerprintPrompt;

import javax.crypto.Cipher;

public final class FingerprintDialogLauncher implements FingerprintPrompt {
    private final FragmentActivity activity;
    private final FingerprintListener listener;
    private final Cipher cipher;
    private final FingerprintCompat manager;

    public FingerprintDialogLauncher(FragmentActivity activity, Cipher cipher, FingerprintCompat manager, FingerprintListener listener) {
        this.activity = activity;
        this.cipher = cipher;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void show() {
        // With no manager there is nothing to scan with, so the listener gets onUnavailable and no
        // dialog is shown.
        if (manager == null) {
            if (listener != null) {
                listener.onUnavailable();
            }
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The empty Bundle carries no data, so everything reaches the fragment through its package
        // fields set below.
        Bundle bundle = new Bundle();
        FingerprintBottomDialogFragment fragment = new FingerprintBottomDialogFragment();
        fragment.setArguments(bundle);
        fragment.fingerprintManager = manager;
        // The cipher is wrapped as the crypto object that the fragment passes to authenticate on
        // every resume.
        fragment.cryptoObject = new FingerprintCompat.CryptoWrapper(cipher);
        fragment.listener = listener;
        fragment.show(fragmentManager, "FingerprintBottomDialogFragment");

    }

}
