/*
 * Dialog button handler that only dismisses its own dialog; used for cancel and OK buttons.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
