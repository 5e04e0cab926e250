/*
 * A dialog button handler bound to one OthersMemoDetailActivity. It reads the activity's info and
 * dao fields when the button is clicked, not at construction, so it acts on whatever memo the
 * screen holds at that moment. It ignores which button was pressed.
 */
package listener;

import android.content.DialogInterface;

import jp.velberia.kpm.passwordmanager.ui.securememo.OthersMemoDetailActivity;

/** Deletes the memo shown by OthersMemoDetailActivity after the confirm dialog, then closes the screen. */
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final OthersMemoDetailActivity activity;

    public DeleteClickListener(OthersMemoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A memo that was never loaded or saved has no row to delete.
        if (activity.info != null) {
            activity.dao.deleteMemo("others", activity.info.getId());
        }
        // The screen closes whether or not a row was deleted.
        activity.finish();
    }
}
