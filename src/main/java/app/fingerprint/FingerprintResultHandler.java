/*
 * Receives FingerprintCompat authentication callbacks for the bottom dialog and shows each result
 * in the icon and status text. It reports to the listener after a short delay so the user sees the
 * result first. A rejected attempt shows a warning that resets to the idle prompt after 1600 ms.
 * An error does the same and also reports onFailure after 1600 ms, unless cancelled is set.
 * Success reports onSuccess after 1300 ms. The fragment owns cancellationSignal and cancelled,
 * which it sets in onResume and onPause.
 */
package app.fingerprint;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import app.biometric.FingerprintCompat;
import app.callback.FingerprintListener;
import androidx.core.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintResultHandler extends FingerprintCompat.AuthenticationCallback {
    CancellationSignal cancellationSignal;
    final FingerprintCompat fingerprintManager;
    final ImageView iconView;
    private final TextView statusView;
    private final FingerprintListener listener;
    boolean cancelled;
    /**
     * onError and onFailed share this task. Removing it before each new post keeps one reset
     * pending, so a second failure 1000 ms after the first keeps the warning until 1600 ms after
     * the second.
     */
    private final Runnable resetStatusTask = new Runnable() {
        @Override
        public void run() {
            statusView.setTextColor(statusView.getResources().getColor(R.color.hint_color, null));
            statusView.setText(R.string.fingerprint_verify_description);
            iconView.setImageResource(R.drawable.icon_fingerprint);
        }
    };

    public FingerprintResultHandler(ImageView iconView,
                             TextView statusView,
                             FingerprintCompat fingerprintManager, FingerprintListener listener) {
        this.fingerprintManager = fingerprintManager;
        this.iconView = iconView;
        this.statusView = statusView;
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // The fragment's onPause sets cancelled before it cancels, so an error that arrives after
        // that cancel is neither shown nor reported.
        if (!cancelled) {
            iconView.setImageResource(R.drawable.ic_fingerprint_error);
            statusView.setText(errString);
            statusView.setTextColor(statusView.getResources().getColor(R.color.warning_color, null));
            statusView.removeCallbacks(resetStatusTask);
            statusView.postDelayed(resetStatusTask, 1600);
            // The failure report waits the same 1600 ms as the status reset, so the user sees the
            // error text first.
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }, 1600);
        }
    }

    /**
     * Help hints from the sensor are ignored.
     */
    @Override
    public void onHelp(CharSequence helpString) {

    }

    @Override
    public void onSucceeded(FingerprintCompat.AuthenticationResult result) {
        // A pending reset from an earlier failure is removed so it cannot overwrite the success
        // state shown here.
        statusView.removeCallbacks(resetStatusTask);
        iconView.setImageResource(R.drawable.ic_fingerprint_success);
        statusView.setTextColor(
                statusView.getResources().getColor(R.color.success_color, null));
        statusView.setText(R.string.fingerprint_verify_success);
        // 指纹认证通过
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }, 1300);
    }

    @Override
    public void onFailed() {
        // A rejected finger leaves the scan running, so only the display changes and the listener
        // is not told.
        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        statusView.setText(R.string.fingerprint_verify_fail);
        statusView.setTextColor(
                statusView.getResources().getColor(R.color.warning_color, null));
        statusView.removeCallbacks(resetStatusTask);
        statusView.postDelayed(resetStatusTask, 1600);

    }
}
