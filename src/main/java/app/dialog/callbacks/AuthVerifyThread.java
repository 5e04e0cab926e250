/*
 * Worker thread that runs online authorization for the stored auth serial and reports the outcome
 * to the handler as an empty message, whose what field is 1, 2 or 3; MainActivityHandler acts only
 * on 2.
 */
package app.dialog.callbacks;

import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;
import app.auth.OnlineAuthManager;
import app.auth.PhoneSafePrefs;

public final class AuthVerifyThread extends Thread {
	public final MainActivity activity;
	public final Handler handler;

	public AuthVerifyThread(MainActivity activity,
			MainActivityHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void run() {
		PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(this.activity
				.getBaseContext());
		int res = OnlineAuthManager.authorize(this.activity.getBaseContext(),
				prefs.getAuthSerial());
		Log.d("MainActivity", "online auth, result:" + res);
		Handler h = this.handler;
		int h_message;

		if (res == 1) {
			Log.d("MainActivity", "1: auth verify success");
			h_message = 1;
		} else if (Arrays.asList(new Integer[] { 2, 3, 4, 5, 6, 7, 8 }).contains(res)) {
			Log.d("MainActivity", "2: auth verify failed");
			h_message = 2;
		} else {
			Log.d("MainActivity", "3: net disconnected. auth verify success");
			h_message = 3;
		}
		h.sendEmptyMessage(h_message);

	}
}
