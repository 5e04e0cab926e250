/*
 * OK-button listener used by BackupFailureCallback that only dismisses the message dialog it
 * holds.
 */
package app.dialog.callbacks;

import android.view.View;

import app.ui.dialog.BackupMessageDialog;

public final class ErrorDialogDismissListener implements View.OnClickListener {
	public final BackupMessageDialog dialog;

	public ErrorDialogDismissListener(BackupMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
