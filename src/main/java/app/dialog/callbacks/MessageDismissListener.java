/*
 * View click listener that dismisses the BackupMessageDialog given at construction, such as the OK
 * button of the restore-success message.
 */
package app.dialog.callbacks;

import android.view.View;

import app.ui.dialog.BackupMessageDialog;

public final class MessageDismissListener implements android.view.View.OnClickListener{
    public final BackupMessageDialog dialog; public MessageDismissListener(BackupMessageDialog d){ this.dialog = d; }
    @Override public void onClick(View v){
        this.dialog.dismiss();
    }
}
