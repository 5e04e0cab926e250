/*
 * Click handler that reads the activity's memo, dao and memoType fields at click time, so dao and
 * memoType must be set whenever memo is.
 */
package dialog;

import android.content.DialogInterface;

import jp.velberia.kpm.passwordmanager.ui.securememo.MemoDetailInfoActivity;

/** Deletes the memo shown by MemoDetailInfoActivity after the confirm dialog, then closes the screen. */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MemoDetailInfoActivity activity;

    public DeleteConfirmListener(MemoDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A memo that was never loaded or saved has no row to delete.
        if (activity.memo != null) {
            // The enum constant's name, lower-cased with the root locale so the key is the same
            // under every device language, picks which kind of memo is deleted.
            activity.dao.deleteMemo(activity.memoType.name().toLowerCase(java.util.Locale.ROOT), activity.memo.getId());
        }
        // Runs whether or not a row was deleted; which button was pressed is not checked.
        activity.finish();
    }
}
