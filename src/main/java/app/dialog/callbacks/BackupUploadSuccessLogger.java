package app.dialog.callbacks;

import android.util.Log;

import o3.ResultCallback;

public final class BackupUploadSuccessLogger implements ResultCallback<Void> {
	public final String dirname;

	public BackupUploadSuccessLogger(String dirname) {
		this.dirname = dirname;
	}

	@Override
	public final void onResult(Void result) {
		Log.i("BackupActivity", this.dirname + " upload success");
	}
}
