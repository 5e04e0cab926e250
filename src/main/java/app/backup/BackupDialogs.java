/*
 * Builds the two dialogs used around backup work: an OK/Cancel confirmation that runs the given
 * listener only on OK, and a loading spinner that neither an outside touch nor Back can dismiss.
 */
package app.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cleaner.optimize_oem0.R;

public final class BackupDialogs {
    public BackupDialogs() {
    }

    public static void showConfirmDialog(Activity act, String msg, DialogInterface.OnClickListener ocl) {
        new AlertDialog.Builder(act).setMessage(msg).setPositiveButton(android.R.string.ok, ocl).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    public static ProgressDialog showLoadingDialog(Activity act) {
        ProgressDialog pd = new ProgressDialog(act);
        pd.setMessage(act.getString(R.string.loading));
        pd.setCanceledOnTouchOutside(false);
        pd.setOnKeyListener(new BackKeyListener());
        pd.show();
        // The caller owns the returned dialog and must dismiss it, since the user cannot.
        return pd;
    }
}
