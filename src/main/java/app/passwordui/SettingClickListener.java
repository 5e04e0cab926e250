/*
 * Opens the screen for a tapped main settings row, chosen by its position: 0 for security
 * settings, 1 for permissions, 2 for backup settings and 3 for about. The activity is started from
 * the adapter's context.
 */
package app.passwordui;

import android.content.Intent;
import android.view.View;

import jp.velberia.kpm.passwordmanager.ui.AboutAppActivity;
import jp.velberia.kpm.passwordmanager.ui.PermissionActivity;
import jp.velberia.kpm.passwordmanager.ui.SettingsSecurityActivity;
import jp.velberia.kpm.passwordmanager.ui.backup.BackupSettingActivity;

public final class SettingClickListener implements View.OnClickListener
{
    public final SettingAdapter adapter;
    public final int position;
    
    public SettingClickListener(final SettingAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(final View view) {
        if (position != 0) {
            Intent intent;
            if (position != 1) {
                if (position != 2) {
                    if (position != 3) {
                        // Any position above 3 starts nothing.
                        return;
                    }
                    intent = new Intent(adapter.context, AboutAppActivity.class);
                }
                else {
                    intent = new Intent(adapter.context, BackupSettingActivity.class);
                }
            }
            else {
                intent = new Intent(adapter.context, PermissionActivity.class);
                // Only this route adds an extra, "FromSetting" set to true.
                intent.putExtra("FromSetting", true);
            }
            adapter.context.startActivity(intent);
            return;
        }
        adapter.context.startActivity(new Intent(adapter.context, SettingsSecurityActivity.class));
    }
}
