/*
 * Handler that receives AuthVerifyThread's result messages; only what 2 triggers the activity's
 * expired dialog, while 1, 3 and any others are ignored.
 */
package app.dialog.callbacks;

import android.os.Handler;
import android.os.Message;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;

public final class MainActivityHandler extends Handler {
	public final MainActivity activity;

	public MainActivityHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// 2: 认证失败
		if (message.what == 2) {
			activity.showExpiredDialog();
		}
	}
}
