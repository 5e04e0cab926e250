/*
 * Success listener that closes the activity's progress dialog and shows a message dialog with the
 * backup-success text and only an OK button, which dismisses it.
 */
package app.dialog.callbacks;

import android.util.Log;
import android.view.View;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import app.ui.dialog.BackupMessageDialog;

public final class BackupSuccessCallback implements OnSuccessListener<Object> {
	public final BackupActivity activity;

	public BackupSuccessCallback(BackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		this.activity.progressDialog.dismiss();
		Log.i("BackupActivity", "upload success");
		BackupMessageDialog messageDialog = new BackupMessageDialog(this.activity);
		// An empty title leaves the content text as the only message in the dialog.
		messageDialog.setTitle("");
		messageDialog.setContent(this.activity.getString(R.string.msg_backup_success));
		messageDialog.cancelButton.setVisibility(View.GONE);
		messageDialog.setOkListener(new SuccessDialogDismissListener(messageDialog));
		messageDialog.show();
	}
}
