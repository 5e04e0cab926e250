/*
 * The callback body is empty, so a cancellation runs no code here.
 */
package listener;

import android.os.CancellationSignal;

/** A fill request has nothing left to stop when it is cancelled. */
public final class CancelListener implements CancellationSignal.OnCancelListener {
    @Override
    public void onCancel() {
    }
}
