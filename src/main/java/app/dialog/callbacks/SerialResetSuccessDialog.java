/*
 * Runs on the UI thread after a successful serial check. It dismisses the loading dialog, then
 * shows the serial-reset success message in an alert that back or an outside touch cannot cancel.
 * The user leaves it through OK, which runs ResetConfirmListener.
 */
package app.dialog.callbacks;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

public final class SerialResetSuccessDialog implements Runnable{
    public final ResetActivity activity; public final ProgressDialog dialog;
    public SerialResetSuccessDialog(ResetActivity activity, ProgressDialog d){ this.activity = activity; this.dialog = d; }
    @Override public final void run(){
        int DEFAULT_FLAG = ResetActivity.DEFAULT_FLAG; ResetActivity activity = this.activity;
        this.dialog.dismiss();
        AlertDialog dlg = new AlertDialog.Builder(activity).setMessage(
        activity.getString(R.string.serial_reset_ok)).setPositiveButton(
        android.R.string.ok, new ResetConfirmListener(activity)).setCancelable(
        false).create();
        dlg.show();
    }
}
