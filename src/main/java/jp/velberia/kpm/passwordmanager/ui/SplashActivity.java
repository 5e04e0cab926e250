/*
 * Picks the first unfinished setup step from stored preferences and opens it after a fixed delay,
 * while it separately checks a serial passed in the launch URI. The steps run in order: license,
 * then the auth description, then creating a master password, then permissions, and finally the
 * master password prompt. The serial check runs on a worker thread and reports back through a
 * main-thread handler with a toast. It has no effect on which screen opens.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.OnlineAuthManager;
import app.auth.PhoneSafePrefs;

import analytics.Analytics;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created on the main thread, so the delayed launch runs there. onDestroy clears it with a
     * null token, which removes every pending callback and message.
     */
    private final Handler handler = new Handler();

    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Intent intent = null;
        PhoneSafePrefs phoneSafePrefs = PhoneSafePrefs.getInstance(getBaseContext());
        // The checks are ordered, so only the first unmet condition decides the screen. For
        // example, a user with the license done but neither auth flag set goes to
        // DescriptionActivity even if a master password is stored.
        if(!phoneSafePrefs.getBoolean("license_finish", false)) {
            intent = new Intent(SplashActivity.this,LicenseActivity.class);
        } else if(!phoneSafePrefs.getBoolean("KPM_hasAuthed", false) && !phoneSafePrefs.getBoolean("KPM_IAP_hasAuthed", false)) {
            intent = new Intent(SplashActivity.this,DescriptionActivity.class);
        }else if(phoneSafePrefs.getString("MasterPassword", "").equals("")){
            intent = new Intent(SplashActivity.this,SetMasterPasswordActivity.class);
        }else if(!phoneSafePrefs.getBoolean("permission_finish", false)) {
            intent = new Intent(SplashActivity.this,PermissionActivity.class);
        }else{
            // Reached only when every earlier check passes; the extra marks this prompt as the
            // unlock at app start.
            intent = new Intent(SplashActivity.this,MasterPasswordActivity.class);
            intent.putExtra("AppStartAuth", true);
        }

        final Intent launchIntent = intent;
        // The chosen screen opens after 3000 ms and the splash then finishes, whether or not the
        // serial check below has returned. Leaving the splash first cancels it (onDestroy).
        handler.postDelayed(new Runnable(){
            public void run() {
                startActivity(launchIntent);
                finish();
            }
        }, 3000);

        Intent appIntent = getIntent();
        int authStatus = OnlineAuthManager.authStatus;
        Uri uri = appIntent.getData();
        String serial = "NO_SERIAL";
        // Without launch data the serial keeps the sentinel and no online check is made.
        if (uri != null) {
            serial = uri.getQueryParameter("key");
            // A missing "key" parameter, or a value of two characters or fewer, counts as no
            // serial; "ab" is dropped and "abc" goes on to be checked.
            if (serial == null || serial.length() <= 2) {
                serial = "NO_SERIAL";
            }
        }
        final String serialCode = serial;

        if (!serial.equals("NO_SERIAL")) {
            // The online check runs only while no serial is stored, so once one is stored any
            // further keys are ignored.
            if (phoneSafePrefs.getAuthSerial().equals("")) {
                // Built in onCreate on the main thread, so handleMessage runs there and can show
                // toasts.
                Handler handler2 = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 1 は認証成功、それ以外は失敗
                        if (msg.what == 1) {
                            Log.d("SplashActivity", "1: auth verify success");
                            Toast.makeText(getBaseContext(), getString(R.string.serial_code_success), Toast.LENGTH_LONG).show();
                        } else {
                            Log.d("SplashActivity", "1: auth verify failed");
                            Toast.makeText(getBaseContext(), getString(R.string.serial_code_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                };

                new Thread() {
                    @Override
                    public void run() {
                        // authorize runs off the main thread, and its return code becomes
                        // msg.what, where only 1 counts as success.
                        int retCode = OnlineAuthManager.authorize(SplashActivity.this.getBaseContext(), serialCode);
                        handler2.sendEmptyMessage(retCode);
                    }
                }.start();
            }
        }

        // Sent on every launch, before the delayed screen switch or the serial result can arrive.
        Analytics.sendEvent(getBaseContext(), "app");
    }

}
