/*
 * Dismisses the android.app.AlertDialog kept as the button's tag, then passes the same click to
 * the wrapped UpdateClickListener.
 */
package app.auth;

import android.app.AlertDialog;
import android.view.View;

/** Closes the update dialog (the button's tag) and starts the update. */
public final class UpdateButtonListener implements View.OnClickListener {
    public final UpdateClickListener updateClickListener;

    public UpdateButtonListener(UpdateClickListener updateClickListener) {
        this.updateClickListener = updateClickListener;
    }

    @Override
    public void onClick(View view) {
        ((AlertDialog) view.getTag()).dismiss();
        // The dialog is already closed when the update starts.
        updateClickListener.onClick(view);
    }
}
