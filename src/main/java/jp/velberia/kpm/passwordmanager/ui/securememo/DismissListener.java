/*
 * Dismisses the dialog on any button press, whichever button it was; the colour chooser's OK
 * button uses it.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
