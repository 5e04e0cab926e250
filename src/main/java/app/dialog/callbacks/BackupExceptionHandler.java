/*
 * Failure listener for a Play services Task that prints the exception, closes the activity's
 * progress dialog and then shows its restore-failed dialog.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity;
import com.google.android.gms.tasks.OnFailureListener;

public final class BackupExceptionHandler implements OnFailureListener {
	public final BackupActivity activity;

	public BackupExceptionHandler(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception exception) {
		exception.printStackTrace();
		this.activity.progressDialog.dismiss();
		this.activity.showRestoreFailedDialog();
	}
}
