/*
 * Builds an AlertDialog around a create-password layout and sets its message text from the content
 * argument. The cancel button cancels the dialog. okButton is exposed so callers can attach their
 * own action, and the class itself does not show the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

public final class PasswordDialog {
    public View rootView;
    public Button okButton;
    public AlertDialog dialog;

    public PasswordDialog(Activity activity, String content) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_create_password, null);
        ((TextView) rootView.findViewById(R.id.passowrd_dialog_content)).setText(content);
        okButton = rootView.findViewById(R.id.password_dialog_ok_button);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        rootView.findViewById(R.id.password_dialog_cancel_button).setOnClickListener(new PasswordDialogCancelListener(this));
        dialog = builder.create();
        // Outside touches do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }
}
