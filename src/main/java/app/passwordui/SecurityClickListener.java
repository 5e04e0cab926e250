/*
 * Handles taps on rows of the security settings list and picks the action by the row position
 * fixed at bind time. Some positions start another screen from the adapter's context. Positions 3
 * and 4 instead flip a stored boolean in PhoneSafePrefs and redraw that row's switch icon at once
 * through the captured holder. SecuritySettingAdapter reads the same keys, "fingerprint" and
 * "password_invisible", when it first draws those switches, so both classes must change together.
 */
package app.passwordui;

import android.content.Intent;
import android.view.View;

import com.cleaner.optimize_oem0.R;

import jp.velberia.kpm.passwordmanager.ui.PasswordCheckActivity;
import jp.velberia.kpm.passwordmanager.ui.SetMasterPasswordActivity;
import jp.velberia.kpm.passwordmanager.ui.SetSecretQuestionActivity;
import jp.velberia.kpm.passwordmanager.ui.ThirdpartyLoginActivity;
import app.auth.PhoneSafePrefs;

public final class SecurityClickListener implements View.OnClickListener
{
    public final SecuritySettingAdapter adapter;
    public final int position;
    public final PhoneSafePrefs prefs;
    /**
     * The holder lets the switch icon update in place without rebinding the row.
     */
    public final SecuritySettingAdapter.SecurityViewHolder holder;
    
    public SecurityClickListener(final SecuritySettingAdapter adapter, final int position, final PhoneSafePrefs prefs, final SecuritySettingAdapter.SecurityViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.prefs = prefs;
        this.holder = holder;
    }
    
    @Override
    public void onClick(final View view) {
        // Position 0 skips this branch and reaches the end, where the master password screen opens
        // with "Reset" set to true.
        if (position != 0) {
            Intent intent;
            if (position != 1) {
                if (position != 2) {
                    if (position != 3) {
                        if (position != 4) {
                            if (position != 5) {
                                // Any position above 5 does nothing.
                                return;
                            }
                            intent = new Intent(adapter.context, ThirdpartyLoginActivity.class);
                        }
                        else {
                            // A missing key reads as false, so the first tap stores true and shows
                            // the on icon, and the next tap stores false again.
                            final boolean invisible = !this.prefs.getBoolean("password_invisible", false);
                            this.prefs.putBoolean("password_invisible", invisible);
                            this.holder.iconView.setImageResource(invisible ? R.drawable.switch_on_light : R.drawable.switch_off_light);
                            return;
                        }
                    }
                    else {
                        final boolean fingerprint = !this.prefs.getBoolean("fingerprint", false);
                        this.prefs.putBoolean("fingerprint", fingerprint);
                        this.holder.iconView.setImageResource(fingerprint ? R.drawable.switch_on_light : R.drawable.switch_off_light);
                        return;
                    }
                }
                else {
                    intent = new Intent(adapter.context, PasswordCheckActivity.class);
                }
            }
            else {
                // Position 1 goes to the secret question screen and position 2 to the password
                // check screen.
                intent = new Intent(adapter.context, SetSecretQuestionActivity.class);
            }
            adapter.context.startActivity(intent);
            return;
        }
        final Intent resetIntent = new Intent(adapter.context, SetMasterPasswordActivity.class);
        resetIntent.putExtra("Reset", true);
        adapter.context.startActivity(resetIntent);
    }
}
