/*
 * Serial-code activation screen. On create it asks for both contacts permissions. Once they are
 * granted it calls fetchDeviceId, which may in turn ask for phone-state permission and stores a
 * device id in PhoneSafePrefs the first time. Permission results and returns from the app's
 * permission dialog come back through onRequestPermissionsResult or onActivityResult, keyed by the
 * two request codes, so the chain resumes where it stopped. Tapping the auth button logs start and
 * finish events to AppsFlyer, authorizes the serial through OnlineAuthManager and, on success,
 * opens SetMasterPasswordActivity.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;

import app.auth.AppHelper;
import androidx.core.content.ContextCompat;
import app.auth.OnlineAuthManager;
import app.auth.PhoneSafePrefs;

import analytics.Analytics;

import androidx.core.app.ActivityCompat;

public class SerialActivity extends AppCompatActivity implements View.OnClickListener {

    public EditText mSerial;
    /**
     * These request codes tell the phone-state flow apart from the contacts flow when results come
     * back. They are also passed to AppHelper.showPermissionDialog, which is why onActivityResult
     * routes on them too.
     */
    public final int phonePermissionRequestCode = 10000;
    public final int contactsPermissionRequestCode = 10001;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial);

        Button btSerial = (Button) findViewById(R.id.serial_auth_button);
        ImageView tvClose = (ImageView) findViewById(R.id.serial_close);
        btSerial.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        mSerial = (EditText) findViewById(R.id.serial_et);

        requestContactsPermissions();

        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }

    //IMEI番号を取得
    public final void fetchDeviceId(){
        // Without READ_PHONE_STATE nothing is stored. The method only asks for the permission,
        // through either the rationale dialog or the system prompt, and it is called again from
        // the result callbacks once the permission is granted.
        int phonePermission = ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_PHONE_STATE);
        Log.d("SerialActivity", "phone permission:" + phonePermission);
        if (phonePermission != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);

            if(shouldShow){
                AppHelper.showPermissionDialog(SerialActivity.this, "phone permission", phonePermissionRequestCode);
                Log.d("SerialActivity", "should show");
            }else{
                Log.d("SerialActivity", "should not show");
                String permissions[] = new String[]{
                        Manifest.permission.READ_PHONE_STATE
                };
                ActivityCompat.requestPermissions(this, permissions, phonePermissionRequestCode);
            }

        } else {
            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei;
            PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(getBaseContext());
            // On API 29 and later the id is not read from telephony. It comes from the first
            // Google account whose name matches an email pattern, or from a random UUID when none
            // does. Every branch returns early if a non-empty deviceId is already stored, so an id
            // is written only once.
            if (Build.VERSION.SDK_INT >= 29) {
                String stored = prefs.getString("deviceId", "");
                if(!stored.equals(""))
                    return;

                // With no such accounts, or none whose name matches, possibleEmail stays null and
                // the UUID branch is taken.
                Account[] accounts = AccountManager.get(getBaseContext()).getAccountsByType("com.google");
                String possibleEmail = null;
                for (Account account : accounts) {
                    Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(account.name);
                    if(matcher.find()) {
                        possibleEmail = account.name;
                        break;
                    }
                }
                if(possibleEmail != null){
                    MessageDigest messageDigest = null;
                    try {
                        messageDigest = MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // If MD5 is unavailable the id becomes an empty string, which a later call
                    // treats as not stored.
                    if (messageDigest == null)
                        imei = "";
                    else {
                        // Hex MD5 of the account name serves as the device id
                        messageDigest.update(possibleEmail.getBytes());
                        byte[] digested = messageDigest.digest();
                        StringBuilder builder = new StringBuilder("");
                        if(digested == null || digested.length <= 0)
                            imei = null;
                        else {
                            // Each byte is masked to 0..255 and written as two hex digits. For
                            // example, 0x0A gives "a", padded to "0a", and -1 gives 255, written
                            // "ff". The 16 MD5 bytes therefore give a 32-character id.
                            for(int i = 0; i < digested.length; i++) {
                                String convertedSt = Integer.toHexString(digested[i] & 0xFF);
                                if(convertedSt.length() < 2) {
                                    builder.append(0);
                                }
                                builder.append(convertedSt);
                            }
                            imei = builder.toString();
                        }
                    }
                }
                else    //use random id
                    imei = UUID.randomUUID().toString();
            } else if (Build.VERSION.SDK_INT < 29) {
                String stored = prefs.getString("deviceId", "");
                if(!stored.equals(""))
                    return;

                imei = tm.getImei();
            } else {
                String stored = prefs.getString("deviceId", "");
                if(!stored.equals(""))
                    return;

                imei = tm.getDeviceId();//IMEI番号を取得
            }
            // Whatever the chosen branch produced is saved, including the empty string from the
            // missing-MD5 case.
            prefs.setDeviceId(imei);
        }
    }

    /**
     * Both contacts permissions must be held before fetchDeviceId runs, and a single missing one
     * triggers a request for the pair.
     */
    public final void requestContactsPermissions() {
        Context context = getBaseContext();
        String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        String rationale = getString(R.string.no_permission_exit);

        boolean hasDenied = false;
        boolean canShowRationale = false;

        Log.d("Utils", String.format("request permissions: %s", permissions.toString()));
        for (String permission : permissions) {
            int status = ContextCompat.checkSelfPermission(context, permission);
            Log.d("Utils", String.format("request %s permission: %d", permission, status));
            if (status != PackageManager.PERMISSION_GRANTED) {

                hasDenied = true;
                break;
            }
        }

        if (hasDenied) {
            Log.d("Utils", "permission pair denied");

            for (String permission: permissions){
                    // If either permission allows a rationale, the app's own dialog is shown with
                    // the no_permission_exit text; otherwise the system prompt appears directly.
                    if (shouldShowRequestPermissionRationale(permission)){
                    Log.d("Utils", "should go setting:" + permission);
                    canShowRationale = true;
                    break;
                }
            }

            if (canShowRationale){
                AppHelper.showPermissionDialog(SerialActivity.this, rationale, contactsPermissionRequestCode);
                Log.d("Utils", "should show");
            }else{
                Log.d("Utils", "should not show");
                ActivityCompat.requestPermissions(this, permissions, contactsPermissionRequestCode);
            }
            // The device id is fetched only once the permissions are granted
            canShowRationale = false;
        } else {
            Log.d("Utils", "permission pair granted");
            canShowRationale = true;
        }

        // canShowRationale ends up true only on the all-granted path, so this call runs only when
        // both contacts permissions are already held.
        if (canShowRationale){
            Log.d("SerialActivity", "provider permission granted");
            fetchDeviceId();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied permission is not asked for again at once, as that request would be refused
        // at once again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // A full grant resumes the flow. The phone result goes straight to fetchDeviceId. The
        // contacts result re-runs requestContactsPermissions, which now finds both permissions
        // granted and goes on to fetch the device id.
        if(requestCode == phonePermissionRequestCode){
            fetchDeviceId();
        }else if(requestCode == contactsPermissionRequestCode){
            requestContactsPermissions();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("SerialActivity", "onActivityResult callback");

        // resultCode is ignored here, because each re-entered method checks the current grant
        // state itself.
        if (requestCode == phonePermissionRequestCode){
            fetchDeviceId();
        } else if (requestCode == contactsPermissionRequestCode){
            requestContactsPermissions();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serial_auth_button:
                //Check serial code
                String serial = mSerial.getText().toString().trim();
                // A blank entry shows the wrong-format message without calling OnlineAuthManager.
                if (!serial.equals("")) {

                    Context context = getBaseContext();
                    HashMap<String, Object> event = new HashMap<>();
                    event.put("serial_code", serial);
                    // The entered serial code is sent as an event parameter in both the start
                    // event and the finish event.
                    AppsFlyerLib.getInstance().logEvent(context, "verification_serial_code_start", event);

                    // authorize returns an int flag; only 1 counts as success, and any other value
                    // shows the wrong-format message.
                    int flag = OnlineAuthManager.authorize(getBaseContext(), serial);
                    Log.d("SerialActivity", "result: " + flag);
                    if (flag == 1) {
                    
                        HashMap<String, Object> serialEvent = new HashMap<>();
                        serialEvent.put("serial_code", serial);
                        AppsFlyerLib.getInstance().logEvent(context, "verification_serial_code_finish", serialEvent);
                        
                        Intent serialIntent = new Intent(this, SetMasterPasswordActivity.class);
                        serialIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(serialIntent);
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.serial_code_wrong_format), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.serial_code_wrong_format), Toast.LENGTH_LONG).show();
                    return;
                }
            // The success path has no break, so control falls through to here and this activity
            // finishes after starting the password screen; the failure paths return before
            // reaching it.
            case R.id.serial_close:
                finish();
        }
    }
}
