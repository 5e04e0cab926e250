package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cleaner.optimize_oem0.R;

/**
 * Only cancel is wired here. okButton is public and has no listener.
 */
public final class SecretQuestionDialog {
    public View rootView;
    public AlertDialog dialog;
    public Button cancelButton;
    public Button okButton;

    public SecretQuestionDialog(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_secret_question_msg, (ViewGroup) null);
        rootView = view;
        Button button = (Button) view.findViewById(R.id.cancel_button);
        cancelButton = button;
        okButton = (Button) rootView.findViewById(R.id.ok_button);
        AlertDialog alertDialog = (new AlertDialog.Builder(activity)).create();
        dialog = alertDialog;
        // Tapping outside does not close it.
        dialog.setCanceledOnTouchOutside(false);
        cancelButton.setOnClickListener(new SecretQuestionCancelListener(this));
    }
}
