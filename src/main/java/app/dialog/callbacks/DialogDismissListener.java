/*
 * Click listener that dismisses the BackupMessageDialog it was built with; the clicked view is not
 * consulted.
 */
package app.dialog.callbacks;

import android.view.View;

import app.ui.dialog.BackupMessageDialog;

public final class DialogDismissListener implements View.OnClickListener {
	public final BackupMessageDialog dialog;

	public DialogDismissListener(BackupMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
