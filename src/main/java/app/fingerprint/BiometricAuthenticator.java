/*
 * Wraps the platform BiometricPrompt (API 28 and later) as a FingerprintPrompt. The constructor
 * builds a prompt with a title, a description and a Cancel negative button, and show() starts
 * authentication on the activity's main executor. The class is both the authentication callback
 * and the negative-button listener, so every outcome comes back here and goes to the optional
 * FingerprintListener: success goes to onSuccess, a rejected attempt and a terminal error both go
 * to onFailure, and the Cancel button goes to onCancel.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

import com.cleaner.optimize_oem0.R;

import app.callback.FingerprintListener;
import app.ui.FingerprintPrompt;

@TargetApi(Build.VERSION_CODES.P)
public final class BiometricAuthenticator extends BiometricPrompt.AuthenticationCallback implements FingerprintPrompt, DialogInterface.OnClickListener {
    private final BiometricPrompt prompt;
    /**
     * One signal is created per instance and passed to every show() call.
     */
    private final CancellationSignal cancellationSignal;
    private final FragmentActivity activity;
    private final FingerprintListener listener;

    public BiometricAuthenticator(FragmentActivity activity, FingerprintListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.cancellationSignal = new CancellationSignal();
        prompt = new BiometricPrompt.Builder(activity)
                .setNegativeButton(activity.getString(R.string.cancel), activity.getMainExecutor(), this)
                .setTitle(activity.getString(R.string.fingerprint_verify))
                .setDescription(activity.getString(R.string.fingerprint_verify_description)).build();
    }

    @Override
    public void show() {
        // Callbacks are delivered on the main executor, so listener methods run on the UI thread.
        prompt.authenticate(cancellationSignal, activity.getMainExecutor(), this);
    }

    @Override
    public void onAuthenticationFailed() {
        // This fires for each unrecognised attempt while the prompt stays open, so onFailure may
        // reach the listener several times before a final result.
        super.onAuthenticationFailed();
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Called once when the prompt ends with an error, such as a lockout or a system dismissal.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors are mapped to the same onFailure as rejected attempts, so the listener cannot
        // tell them apart.
        super.onAuthenticationError(errorCode, errString);
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked, because the negative button is the only control wired to this
        // listener.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
