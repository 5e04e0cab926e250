/*
 * Failure listener that closes the progress dialog and shows a message dialog joining the
 * backup-failed and no-internet strings, with OK as the only button.
 */
package app.dialog.callbacks;

import android.util.Log;
import android.view.View;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity;
import com.google.android.gms.tasks.OnFailureListener;
import app.ui.dialog.BackupMessageDialog;

public final class BackupFailureCallback implements OnFailureListener {
	public final BackupActivity activity;

	public BackupFailureCallback(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception exception) {
		this.activity.progressDialog.dismiss();
		Log.i("BackupActivity", "upload failed");
		BackupMessageDialog messageDialog = new BackupMessageDialog(this.activity);
		// With cancel hidden, OK is the only way out, and ErrorDialogDismissListener just
		// dismisses the dialog.
		messageDialog.cancelButton.setVisibility(View.GONE);
		messageDialog.setTitle("");
		// The two strings are joined with no separator, so any spacing has to come from the string
		// resources.
		messageDialog.setContent(this.activity.getString(R.string.msg_backup_failed) + this.activity.getString(R.string.warning_no_internet));
		messageDialog.setOkListener(new ErrorDialogDismissListener(messageDialog));
		messageDialog.show();
	}
}
