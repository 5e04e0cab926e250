/*
 * OK-button listener that BackupSuccessCallback attaches to its message dialog; clicking only
 * dismisses that dialog.
 */
package app.dialog.callbacks;

import android.view.View;

import app.ui.dialog.BackupMessageDialog;

public final class SuccessDialogDismissListener implements View.OnClickListener {
	public final BackupMessageDialog dialog;

	public SuccessDialogDismissListener(BackupMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
