/*
 * Click listener for the secret-question dialog. It dismisses the dialog held inside the
 * SecretQuestionDialog, then opens SetSecretQuestionActivity with FLAG_ACTIVITY_NO_HISTORY, so
 * that screen is dropped from the back stack once the user leaves it.
 */
package app.dialog.callbacks;

import android.content.Intent;

import app.ui.dialog.SecretQuestionDialog;
import jp.velberia.kpm.passwordmanager.ui.PermissionActivity;
import jp.velberia.kpm.passwordmanager.ui.SetSecretQuestionActivity;

public final class SecretQuestionOpener implements android.view.View.OnClickListener{
    public final PermissionActivity activity; public final SecretQuestionDialog dialog;
    public SecretQuestionOpener(PermissionActivity activity, SecretQuestionDialog dialog){ this.activity = activity; this.dialog = dialog; }
    @Override public final void onClick(android.view.View v){
        this.dialog.dialog.dismiss(); Intent i = new Intent(activity.getBaseContext(), SetSecretQuestionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); activity.startActivity(i);
    }
}
