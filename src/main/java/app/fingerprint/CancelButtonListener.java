/*
 * Click handler for the fingerprint dialog's cancel view: it reports onCancel through the fragment
 * to its listener, then dismisses the dialog.
 */
package app.fingerprint;

import android.view.View;

public final class CancelButtonListener implements View.OnClickListener {
    private final FingerprintBottomDialogFragment fragment;

    public CancelButtonListener(FingerprintBottomDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onCancel();
        fragment.dismiss();
    }
}
