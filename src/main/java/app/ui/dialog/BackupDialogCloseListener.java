/*
 * Click handler for the backup message dialog's close image. Like the cancel handler, it cancels
 * the owner's AlertDialog.
 */
package app.ui.dialog;

import android.view.View;

public final class BackupDialogCloseListener implements View.OnClickListener {
    public final BackupMessageDialog dialog;

    public BackupDialogCloseListener(BackupMessageDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.cancel();
    }
}
