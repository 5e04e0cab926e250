package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed, with no other effect.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
