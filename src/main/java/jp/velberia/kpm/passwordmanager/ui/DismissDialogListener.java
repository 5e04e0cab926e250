/*
 * Closes the BackupMessageDialog it was built with when tapped; BackupActivity uses it as the OK
 * action of the restore-failed notice.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.view.View;

import app.ui.dialog.BackupMessageDialog;

public final class DismissDialogListener implements View.OnClickListener {
  public final BackupMessageDialog dialog;

  public DismissDialogListener(BackupMessageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
