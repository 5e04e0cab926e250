/*
 * Click handler for the backup message dialog's cancel button. It cancels the owner's AlertDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class BackupDialogCancelListener implements View.OnClickListener {
    public final BackupMessageDialog dialog;

    public BackupDialogCancelListener(BackupMessageDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.cancel();
    }
}
