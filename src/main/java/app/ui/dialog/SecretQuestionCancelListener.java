/*
 * Click handler for the secret-question dialog's cancel button. It cancels the owner's
 * AlertDialog, which also fires any cancel listener set on it.
 */
package app.ui.dialog;

import android.view.View;

public final class SecretQuestionCancelListener implements View.OnClickListener {
    public final SecretQuestionDialog dialog;

    public SecretQuestionCancelListener(SecretQuestionDialog owner) {
        dialog = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dialog.cancel();
    }
}
