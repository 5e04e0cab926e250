/*
 * On a dialog click, shows a loading dialog and re-checks the stored serial in a background
 * thread. It then posts SerialResetSuccessDialog or SerialResetErrorDialog to the UI thread, and
 * either one dismisses that loading dialog. The check shares static state in OnlineAuthManager
 * (response, failCode, hasAuthed and LOCK), which is reset at the start of each run. A day already
 * recorded as verified skips the network. Otherwise the serial, hardware id and build are sent to
 * the server, and the parsed result decides errorCode, where only 1 leads to success.
 */
package app.dialog.callbacks;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.auth.OnlineAuthManager;
import app.auth.PhoneSafePrefs;
import app.backup.BackupDialogs;
import device.HardwareId;
import jp.velberia.kpm.passwordmanager.ui.ResetActivity;

public final class OnlineAuthListener implements android.content.DialogInterface.OnClickListener{
    public final ResetActivity activity; public OnlineAuthListener(ResetActivity activity){ this.activity = activity; }
    @Override
    public final void onClick(android.content.DialogInterface d, int w){
        final ResetActivity activity = this.activity;
        final int DEFAULT_FLAG = ResetActivity.DEFAULT_FLAG;
        // Created on the UI thread before the worker starts, and handed to whichever result dialog
        // runs, which dismisses it.
        ProgressDialog progressDialog = BackupDialogs.showLoadingDialog(activity);
        // The check waits for the server, so it runs off the main thread while the progress
        // dialog shows.
        new Thread(){
            @Override
            public void run(){
                String serial = PhoneSafePrefs.getInstance(activity).getAuthSerial();
                int lastFailCode = OnlineAuthManager.failCode;
                // the serial code is a license key, keep it out of the log
                Log.d("OnlineAuthManager", "auth: serial code is " + (TextUtils.isEmpty(serial) ? "" : "***"));
                String androidId = Settings.System.getString(activity.getContentResolver(), "android_id");
                String deviceId = PhoneSafePrefs.getInstance(activity).getString("deviceId", "");
                Log.d("OnlineAuthManager", "phone device id:" + deviceId);
                // Empty or null ids are passed as empty strings. If the combined id still comes
                // out empty, a fixed fallback value is used, so the request always carries a
                // hardware id.
                String hwId = HardwareId.create(TextUtils.isEmpty(androidId) ? "" : androidId, TextUtils.isEmpty(deviceId) ? "" : deviceId);
                if(hwId.equals("")){
                    hwId = "123456789";
                }
                Log.d("OnlineAuthManager", "HWID: ".concat(hwId));
                // Clearing the shared fields keeps a previous run's response or verdict from
                // leaking into this one. failCode 20 is also what errorCode ends up with on the
                // no-network and NO_SERIAL paths, since those copy failCode.
                OnlineAuthManager.response = "";
                int errorCode = 20;
                OnlineAuthManager.failCode = 20;
                OnlineAuthManager.hasAuthed = false;
                // With no connected network, the check is skipped and errorCode takes failCode,
                // 20, which gives the error dialog.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService("connectivity"))
                        .getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
                    final PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(activity);
                    // The serial NO_SERIAL skips the check with errorCode 20, and an empty serial
                    // sets 8; both lead to the error dialog.
                    if(!serial.equals("NO_SERIAL")){
                        if(serial.equals("")){
                            errorCode = 8;
                        } else{
                            Calendar calendar = Calendar.getInstance();
                            // Days are compared as yyyy-MM-dd strings in the default time zone.
                            // The stored default never matches a current day, so the first check
                            // always goes to the server.
                            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(calendar.getTime());
                            String lastOkDay = prefs.getString("today_is_ok", "1970-01-01");
                            OnlineAuthManager.hasAuthed = prefs.getBoolean("KPM_hasAuthed", false);
                            // A same-day hit means success without a network request.
                            if(today.equals(lastOkDay)){
                                // already verified today
                                prefs.setHasAuthed(true);
                                errorCode = 1;
                            } else{
                                String packageName = activity.getPackageName();
                                PackageInfo packageInfo;
                                try{
                                    packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                                } catch(PackageManager.NameNotFoundException e){
                                    e.printStackTrace();
                                    packageInfo = null;
                                }
                                // buildId joins the version name and code with two dashes; for
                                // example, name X and code 7 give X--7.
                                String buildId = packageInfo.versionName + "--" + packageInfo.versionCode;
                                // hwId and serial are escaped with TextUtils.htmlEncode before
                                // going into the XML body; productVersion and buildId are inserted
                                // as they are.
                                String xml = "<data><hwId>" + TextUtils.htmlEncode(hwId)
                                        + "</hwId><sn>" + TextUtils.htmlEncode(serial)
                                        + "</sn><productVersion>JP-KS-KPM-STD-1000</productVersion><buildId>"
                                        + buildId + "</buildId></data>";
                                HashMap params = new HashMap();
                                params.put("xml", xml);
                                String urlHead = OnlineAuthManager.serverUrl() + "index.php?act=resetSerial&serial_number=";
                                String urlTail = "&hw_id=" + Uri.encode(hwId) + "&product_version=JP-KS-KPM-STD-1000";
                                // In the query string the serial and hwId are URL-encoded with
                                // Uri.encode; the log line below replaces the serial with ***.
                                String url = urlHead + Uri.encode(serial) + urlTail;
                                Log.i("OnlineAuthManager", "url = " + urlHead + "***" + urlTail);
                                // The request thread starts while LOCK is held, so its notify cannot come
                                // before the wait below. An empty response, including after an
                                // interrupted wait, leaves errorCode at 20.
                                synchronized(OnlineAuthManager.LOCK){
                                    new OnlineAuthManager.RequestThread(url, params).start();
                                    // wait for the request thread to deliver the response
                                    try{
                                        OnlineAuthManager.LOCK.wait();
                                    } catch(InterruptedException e){
                                        e.printStackTrace();
                                    }
                                    // parseResult runs before hasAuthed is read, so the value used
                                    // is whatever the shared field holds after parsing. Result 1
                                    // records today's day and sets errorCode 1 whether hasAuthed
                                    // is true or not. Any other result sets errorCode to failCode
                                    // as left after parsing. hasAuthed is cleared in prefs in the
                                    // -1 case and in the hasAuthed-true case.
                                    if(!TextUtils.isEmpty(OnlineAuthManager.response)){
                                        int authResult = OnlineAuthManager.parseResult(OnlineAuthManager.response);
                                        boolean hasAuthed = OnlineAuthManager.hasAuthed;
                                        if(hasAuthed){
                                            if(authResult == 1){
                                                prefs.putString("today_is_ok", today);
                                                prefs.setHasAuthed(true);
                                                errorCode = 1;
                                            } else{
                                                Log.d("OnlineAuthManager", "auth failed: " + OnlineAuthManager.failCode);
                                                prefs.setHasAuthed(false);
                                                errorCode = OnlineAuthManager.failCode;
                                            }
                                        } else if(authResult == 1){
                                            Log.d("OnlineAuthManager", "auth success: ");
                                            prefs.putString("today_is_ok", today);
                                            prefs.setHasAuthed(true);
                                            errorCode = 1;
                                        } else if(authResult == -1){
                                            Log.d("OnlineAuthManager", "auth failed: " + OnlineAuthManager.failCode);
                                            prefs.setHasAuthed(false);
                                            errorCode = OnlineAuthManager.failCode;
                                        } else if(hasAuthed){
                                            errorCode = 1;
                                        } else{
                                            errorCode = OnlineAuthManager.failCode;
                                        }
                                    }
                                }
                            }
                        }
                    } else{
                        errorCode = OnlineAuthManager.failCode;
                    }
                } else{
                    errorCode = OnlineAuthManager.failCode;
                }
                // Only a success writes the serial back under auth_serial. The result runnable
                // goes through runOnUiThread because dialogs must be shown on the UI thread.
                if(errorCode == 1){
                    PhoneSafePrefs.getInstance(activity).putString("auth_serial", serial);
                }
                if(errorCode == 1){
                    activity.runOnUiThread(new SerialResetSuccessDialog(activity, progressDialog));
                } else{
                    activity.runOnUiThread(new SerialResetErrorDialog(activity, progressDialog));
                }
            }
        }.start();
    }
}
