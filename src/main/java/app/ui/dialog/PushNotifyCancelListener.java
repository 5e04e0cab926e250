/*
 * Click handler for the push-notification dialog's negative button. It cancels the owner's
 * AlertDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class PushNotifyCancelListener implements View.OnClickListener {
    public final PushNotifyDialog dialog;

    public PushNotifyCancelListener(PushNotifyDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.cancel();
    }
}
