/*
 * Click handler for the create-password dialog's cancel button. It cancels the owner's
 * AlertDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class PasswordDialogCancelListener implements View.OnClickListener {
    public final PasswordDialog dialog;

    public PasswordDialogCancelListener(PasswordDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.cancel();
    }
}
