/*
 * Success listener that logs dirname as uploaded under the BackupActivity tag; the Void result
 * carries nothing and is ignored.
 */
package app.dialog.callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BackupUploadLogger implements OnSuccessListener<Void> {
	public final String dirname;

	public BackupUploadLogger(String dirname) {
		this.dirname = dirname;
	}

	@Override
	public final void onSuccess(Void result) {
		Log.i("BackupActivity", this.dirname + " upload success");
	}
}
