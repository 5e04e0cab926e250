/*
 * Click listener that closes the push-notify dialog and opens SetSecretQuestionActivity from
 * MainActivity.
 */
package app.dialog.callbacks;

import android.content.Intent;
import android.view.View;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;
import jp.velberia.kpm.passwordmanager.ui.SetSecretQuestionActivity;
import app.ui.dialog.PushNotifyDialog;

public final class SecretQuestionClickListener implements View.OnClickListener {
	public final MainActivity activity;
	public final PushNotifyDialog dialog;

	public SecretQuestionClickListener(MainActivity activity,
			PushNotifyDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		Intent intent = new Intent(this.activity.getBaseContext(),
				SetSecretQuestionActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps the secret-question screen off the back stack once the
		// user leaves it; setFlags replaces any flags already on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		this.activity.startActivity(intent);
	}
}
