/*
 * Closes the dialog kept as the clicked view's tag; a tag that is not an android.app.AlertDialog
 * throws ClassCastException.
 */
package app.auth;

import android.app.AlertDialog;
import android.view.View;

/** Closes the update dialog that the button carries as its tag. */
public final class DismissButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        ((AlertDialog) view.getTag()).dismiss();
    }
}
