/*
 * Wraps an AlertDialog that shows a custom alert layout with a title, left-aligned content, and
 * two buttons labelled Cancel and OK. Only the negative button gets a handler here, and it cancels
 * the dialog. positiveButton and titleView are public fields that callers set up themselves. show
 * makes the dialog visible and then installs the layout.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

public final class PushNotifyDialog {
    public View rootView;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView contentView;
    public Button negativeButton;
    public Button positiveButton;

    public PushNotifyDialog(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.custom_alert_dialog, null);
        titleView = rootView.findViewById(R.id.push_notify_dialog_title);
        contentView = rootView.findViewById(R.id.push_notify_dialog_content);
        // Forces left alignment in code, whatever the layout declares.
        contentView.setGravity(Gravity.LEFT);
        negativeButton = rootView.findViewById(R.id.push_notify_dialog_negative_button);
        positiveButton = rootView.findViewById(R.id.push_notify_dialog_positive_button);
        dialog = new AlertDialog.Builder(activity).create();
        // Outside touches do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        negativeButton.setText("Cancel");
        positiveButton.setText("OK");
        negativeButton.setOnClickListener(new PushNotifyCancelListener(this));
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final void setContent(String content) {
        contentView.setText(content);
    }

    public final void show() {
        dialog.show();
        // The layout is set after show, so it replaces the default AlertDialog content installed
        // when the dialog is first shown.
        dialog.setContentView(rootView);
    }
}
