/*
 * Dialog button handler that opens the system app-details settings page for this app. It addresses
 * the page with a package URI built from the activity's own package name, and ignores the dialog
 * and button arguments.
 */
package app.dialog.callbacks;

import android.content.DialogInterface;

import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

public final class AppSettingsOpener implements DialogInterface.OnClickListener{
    public final ResetActivity activity; public AppSettingsOpener(ResetActivity activity){ this.activity = activity; }
    @Override public final void onClick(DialogInterface d, int w){
        android.content.Intent i = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }
}
