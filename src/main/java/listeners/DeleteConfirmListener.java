/*
 * A dialog button handler for PhotoMemoDetailActivity. It reads photoInfo and dao from the
 * activity at click time, so the memo deleted is the one loaded when the button is pressed. The
 * which argument is never checked.
 */
package listeners;

import android.content.DialogInterface;

import jp.velberia.kpm.passwordmanager.ui.securememo.PhotoMemoDetailActivity;

/** Deletes the memo shown by PhotoMemoDetailActivity after the confirm dialog, then closes the screen. */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final PhotoMemoDetailActivity activity;

    public DeleteConfirmListener(PhotoMemoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A memo that was never loaded or saved has no row to delete.
        if (activity.photoInfo != null) {
            activity.dao.deleteMemo("photo", activity.photoInfo.getId());
        }
        // finish runs even when nothing was deleted.
        activity.finish();
    }
}
