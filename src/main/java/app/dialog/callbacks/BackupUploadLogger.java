package app.dialog.callbacks;

import android.util.Log;

import o3.ResultCallback;

public final class BackupUploadLogger implements ResultCallback<Void> {
	public final String dirname;

	public BackupUploadLogger(String dirname) {
		this.dirname = dirname;
	}

	@Override
	public final void onResult(Void result) {
		Log.i("BackupActivity", this.dirname + " upload success");
	}
}
