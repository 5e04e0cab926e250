package app.dialog.callbacks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

/**
 * Runs on the UI thread after ScreenshotSaver finishes, whether or not the write succeeded, and
 * says which.
 */
public final class ScreenshotDoneNotifier implements Runnable{
    public final ResetActivity activity; public final ProgressDialog dialog; public final boolean saved;
    public ScreenshotDoneNotifier(ResetActivity activity, ProgressDialog d, boolean saved){ this.activity = activity; this.dialog = d; this.saved = saved; }
    @Override public final void run(){
        dialog.dismiss(); if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q){
            // before Android Q the saved file is handed to the media scanner by hand
            activity.sendBroadcast(new android.content.Intent(
            android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.parse("file://" + activity.screenshotFile)));
            // Cleared once scanned, so the field only ever holds a file still waiting for the
            // scanner.
            activity.screenshotFile = null;
        }
        String msg = activity.getString(saved ? R.string.serial_screenshot_hint : R.string.serial_screenshot_failed);
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(
        android.R.string.ok, null).create().show();
        // Reset last, after the hint is shown, so that a new save can start.
        activity.saving = false;
    }
}
