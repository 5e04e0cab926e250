/*
 * Shows a full-width dialog anchored to the bottom that runs a fingerprint scan through
 * FingerprintCompat while the fragment is resumed. Before show, the launcher puts the manager, the
 * crypto wrapper and the listener into package fields. onViewCreated then binds the views and
 * builds a FingerprintResultHandler, which drives the icon and status text and reports back
 * through this fragment. onResume starts a fresh scan with a new signal and onPause cancels it.
 * Each listener method passes the call on when a listener is set.
 */
package app.fingerprint;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cleaner.optimize_oem0.R;

import app.biometric.FingerprintCompat;
import app.callback.FingerprintListener;
import app.ui.BaseDialogFragment;
import androidx.core.os.CancellationSignal;

public class FingerprintBottomDialogFragment extends BaseDialogFragment implements FingerprintListener {

    private TextView cancelView;
    private TextView statusView;
    private ImageView iconView;

    private FingerprintResultHandler helper;
    /**
     * This must be set before onViewCreated, because the handler keeps it and onResume calls
     * authenticate on it.
     */
    FingerprintCompat fingerprintManager;
    FingerprintCompat.CryptoWrapper cryptoObject;
    FingerprintListener listener;

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated() {
        cancelView = getView().findViewById(R.id.fingerprint_cancel);
        statusView = getView().findViewById(R.id.fingerprint_status);
        iconView = getView().findViewById(R.id.fingerprint_icon);
        cancelView.setOnClickListener(new CancelButtonListener(this));
        // 指纹认证结果处理
        helper = new FingerprintResultHandler(iconView, statusView, fingerprintManager, this);
    }

    @Override
    protected void onDialogShown() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止指纹认证
        CancellationSignal signal = helper.cancellationSignal;
        if (signal != null) {
            helper.cancelled = true;
            signal.cancel();
            helper.cancellationSignal = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 启动指纹认证
        helper.cancellationSignal = new CancellationSignal();
        // A new signal is needed on each resume because onPause cancelled the old one. cancelled
        // is reset so that errors from this scan are shown again.
        helper.cancelled = false;
        helper.fingerprintManager.authenticate(cryptoObject, helper.cancellationSignal, helper);
        // Restores the idle icon in case an earlier scan left the success or error image.
        helper.iconView.setImageResource(R.drawable.icon_fingerprint);
    }

    /**
     * Reached from the handler's delayed success report. The listener is told before the dialog
     * closes.
     */
    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
        // 关闭弹窗
        dismiss();
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onUnavailable() {
        if (listener != null) {
            listener.onUnavailable();
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
