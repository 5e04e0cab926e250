/*
 * Serves as the negative button of the category delete confirmation and does nothing beyond
 * letting the dialog close.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
