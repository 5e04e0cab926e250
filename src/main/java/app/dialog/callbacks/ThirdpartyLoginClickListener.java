/*
 * Click listener whose only action is dismissing the BackupMessageDialog passed to its
 * constructor.
 */
package app.dialog.callbacks;

import android.view.View;

import app.ui.dialog.BackupMessageDialog;

public final class ThirdpartyLoginClickListener implements View.OnClickListener {
	public final BackupMessageDialog dialog;

	public ThirdpartyLoginClickListener(BackupMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
