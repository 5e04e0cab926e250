/*
 * Asks the user to make this app the system autofill service, both during first setup and from
 * settings. On open, if no secret answers are stored yet, a SecretQuestionDialog is shown first.
 * Either button records "permission_finish". The set button opens the system autofill picker with
 * request code 1. A RESULT_OK from the picker, or the skip link, leads to goOn, which chooses the
 * next screen unless the activity was opened with "FromSetting".
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.PhoneSafePrefs;
import app.ui.dialog.SecretQuestionDialog;
import app.dialog.callbacks.SecretQuestionOpener;

import analytics.Analytics;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Taken from the "FromSetting" extra. When true, goOn only closes this screen instead of
     * starting another one.
     */
    public boolean fromSetting;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        fromSetting = getIntent().getBooleanExtra("FromSetting", false);

        Button b = findViewById(R.id.permission_set_button);
        b.setOnClickListener(this);
        TextView t = findViewById(R.id.permission_skip_textview);
        ((TextView)findViewById(R.id.permission_text_4)).setText(String.format(getString(R.string.permission_text_4), getString(R.string.app_name)));
        t.setOnClickListener(this);

        PhoneSafePrefs pr = PhoneSafePrefs.getInstance(this.getApplicationContext());
        if (pr.getSecretAnswers() == null) {
            SecretQuestionDialog dialog = new SecretQuestionDialog(this);
            SecretQuestionOpener opener = new SecretQuestionOpener(this, dialog);
            // SecretQuestionOpener is wired to the dialog's OK button, so the dialog's result is
            // handled there and not in this activity.
            dialog.okButton.setOnClickListener(opener);
            dialog.dialog.show();
            dialog.dialog.setContentView(dialog.rootView);
        }

        Analytics.trackScreen(getBaseContext(), this.getClass().getSimpleName());
    }


    /**
     * @param requestCode 要求を識別
     * @param resultCode 結果
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("PermissionActivity", "onActivityResult(): req="+requestCode);
        switch (requestCode) {
            // Matches the request code passed to startActivityForResult in onClick.
            case 1:
                Log.i("PermissionActivity", "resultCode=%d"+resultCode);
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("PermissionActivity", "Autofill service set.");
                        goOn();
                        break;
                    // A cancelled picker leaves the user on this screen to try again or to skip.
                    case Activity.RESULT_CANCELED:
                        Log.i("PermissionActivity", "Autofill service not selected.");
                        break;
                }
                break;
        }
    }

    /** Leaves the screen: the first start goes on to set the master password or to the main screen. */
    public final void goOn() {
        PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(getBaseContext());
        if(!fromSetting) {
            // A missing or empty master password leads to SetMasterPasswordActivity; otherwise
            // MainActivity opens. Both start a fresh task, so this screen is not left behind them.
            if (prefs.getString("MasterPassword", "").equals("")) {
                Intent i = new Intent(this, SetMasterPasswordActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        PhoneSafePrefs pref = PhoneSafePrefs.getInstance(getBaseContext());
        // The flag is written before the switch, so any tap, including skip, records it.
        pref.putBoolean("permission_finish", true);

        switch (view.getId()){
            case R.id.permission_set_button:
                Intent intent = new Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE);
                // The "package:" data URI names this app as the service the system picker should
                // offer to enable.
                intent.setData(Uri.parse("package:" + getPackageName()));
                Log.i("PermissionActivity", "enableService(): intent="+intent);
                startActivityForResult(intent, 1);
                break;
            case R.id.permission_skip_textview:
                goOn();
                break;
        }
    }
}
