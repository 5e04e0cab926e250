/*
 * A confirm-dialog handler for MyNumberMemoActivity. It reads currentInfo and memoDao from the
 * activity at click time, deletes under the kind "mynumber", and never looks at which button
 * fired.
 */
package memo;

import android.content.DialogInterface;

import jp.velberia.kpm.passwordmanager.ui.securememo.MyNumberMemoActivity;

/** Deletes the memo shown by MyNumberMemoActivity after the confirm dialog, then closes the screen. */
public final class MyNumberDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MyNumberMemoActivity activity;

    public MyNumberDeleteConfirmListener(MyNumberMemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A memo that was never loaded or saved has no row to delete.
        if (activity.currentInfo != null) {
            activity.memoDao.deleteMemo("mynumber", activity.currentInfo.getId());
        }
        // This runs on both paths, so the screen closes even for a memo that was never saved.
        activity.finish();
    }
}
