/*
 * Runs on the UI thread after a failed serial check. It dismisses the loading dialog passed in,
 * then shows an alert with the serial-reset error message. The OK button has no listener, so it
 * only closes the alert.
 */
package app.dialog.callbacks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

public final class SerialResetErrorDialog implements Runnable{
    public final ResetActivity activity; public final ProgressDialog dialog;
    public SerialResetErrorDialog(ResetActivity activity, ProgressDialog d){ this.activity = activity; this.dialog = d; }
    @Override public final void run(){
        int DEFAULT_FLAG = ResetActivity.DEFAULT_FLAG; Context activity = this.activity;
        this.dialog.dismiss();
        AlertDialog dlg = new AlertDialog.Builder(activity).setMessage(
        activity.getString(R.string.serial_reset_error)).setPositiveButton(
        android.R.string.ok, null).create();
        dlg.show();
    }
}
