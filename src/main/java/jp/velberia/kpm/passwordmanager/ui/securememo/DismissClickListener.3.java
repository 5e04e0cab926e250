package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed; used for the chooser's OK.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
