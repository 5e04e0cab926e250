/*
 * Wraps an AlertDialog whose body is a custom backup-message layout with title, content, cancel,
 * ok and close views. The constructor inflates the layout, labels both buttons and sets cancel and
 * close to cancel the dialog. Callers fill in the title and content, attach the ok action through
 * setOkListener, then call show.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

public final class BackupMessageDialog {
    public View rootView;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView contentView;
    public Button cancelButton;
    public ImageView closeButton;
    public Button okButton;

    public BackupMessageDialog(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent. The view is placed into the dialog later, in show.
        rootView = inflater.inflate(R.layout.dialog_backup_msg, null);
        titleView = rootView.findViewById(R.id.title_textview);
        contentView = rootView.findViewById(R.id.content_textview);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        okButton = rootView.findViewById(R.id.ok_button);
        closeButton = rootView.findViewById(R.id.close_button);
        dialog = new AlertDialog.Builder(activity).create();
        // Outside touches are ignored, so the dialog closes only through its buttons, back, or
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        cancelButton.setText(activity.getString(R.string.cancel_button));
        okButton.setText(activity.getString(R.string.enter));
        cancelButton.setOnClickListener(new BackupDialogCancelListener(this));
        closeButton.setOnClickListener(new BackupDialogCloseListener(this));
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    public final void setContent(String content) {
        contentView.setText(content);
    }

    public final void setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    public final void show() {
        dialog.show();
        // The custom view is set only after show, because AlertDialog installs its own default
        // content when it is first shown.
        dialog.setContentView(rootView);
    }
}
