/*
 * Small activity helpers: one reads this app's version name, and one explains a refused permission
 * in a dialog that can open the app's system settings page.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public final class AppHelper {
    private AppHelper() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty version name instead of an exception.
            return "";
        }
    }

    /** Explains a refused permission; OK opens this app's settings page, whose return comes back as requestCode. */
    public static void showPermissionDialog(final Activity activity, String message, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI picks which app's details screen opens.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // The return arrives in the activity's onActivityResult with requestCode, so
                    // the caller can tell it apart from other results.
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
