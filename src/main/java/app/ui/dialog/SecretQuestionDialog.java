/*
 * Creates an AlertDialog and a secret-question message layout with cancel and ok buttons. Cancel
 * is wired to cancel the dialog. The ok action, placing rootView in the dialog and showing it are
 * not done here.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cleaner.optimize_oem0.R;

public final class SecretQuestionDialog {
    public View rootView;
    public AlertDialog dialog;
    public Button cancelButton;
    public Button okButton;

    public SecretQuestionDialog(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dialog_secret_question_msg, null);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        okButton = rootView.findViewById(R.id.ok_button);
        dialog = new AlertDialog.Builder(activity).create();
        // Outside touches do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        cancelButton.setOnClickListener(new SecretQuestionCancelListener(this));
    }
}
