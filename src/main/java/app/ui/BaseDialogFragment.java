/*
 * Hosts a dialog built from the fingerprint layout and hands its size, placement and content to
 * subclasses. Android calls onCreateView to inflate, then the view-created callback, which
 * forwards to the no-argument hook, and later onStart, which sizes and places the window before
 * calling onDialogShown.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.cleaner.optimize_oem0.R;

/**
 * A dialog fragment showing the fingerprint sheet: subclasses give its width and gravity and fill
 * its views once they exist.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected abstract int getWidth();

    protected abstract int getGravity();

    protected abstract void onViewCreated();

    protected abstract void onDialogShown();

    /** Closes on a touch outside, like a bottom sheet. */
    public void initDialog() {
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        return inflater.inflate(R.layout.dialog_fingerprint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so subclasses find the inflated views already in place.
        onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and sizing is then
        // skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Done after super.onStart, once the dialog exists; the width comes from the subclass
            // and the height follows the content.
            window.setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(getGravity());
        }
        // Called on every start, so it runs again each time the screen comes back to the
        // foreground.
        onDialogShown();
    }
}
