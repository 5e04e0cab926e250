/*
 * Dialog button listener that clears the stored auth serial, auth flag, license and permission
 * flags and master password, then finishes ResetActivity with RESULT_OK.
 */
package app.dialog.callbacks;

import android.app.Activity;
import android.content.DialogInterface;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;
import app.auth.PhoneSafePrefs;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {
	public final ResetActivity activity;

	public ResetConfirmListener(ResetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// 清除认证信息和主密码后返回
		PhoneSafePrefs.getInstance(this.activity).putString("auth_serial", "");
		PhoneSafePrefs.getInstance(this.activity).setHasAuthed(false);
		PhoneSafePrefs.getInstance(this.activity).putBoolean("license_finish", false);
		PhoneSafePrefs.getInstance(this.activity).putString("MasterPassword", "");
		PhoneSafePrefs.getInstance(this.activity).putBoolean("permission_finish", false);
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
