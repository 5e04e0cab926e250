/*
 * authorize derives a hardware id and returns 1 from the day's cached verification when it can.
 * Otherwise it starts a RequestThread and waits on LOCK until that thread has stored the raw
 * answer in response. parseResult then reads the answer and, on a refusal, sets failCode.
 * response, failCode and hasAuthed are static and reset by each call, so one authorize must finish
 * before the next begins. Each call blocks its caller for as long as the request takes.
 */
package app.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.HardwareId;

/**
 * The client of the licence (serial) server. authorize answers 1 for a valid serial, 2 to 8 when
 * the server refuses it (8: no serial given), and 20 without a network; other codes mean the
 * server could not be reached. A valid serial is stored with the day it was verified.
 */
public final class OnlineAuthManager {
    /**
     * Monitor shared by authorize, which waits on it, and RequestThread, which notifies it.
     */
    public static final Object LOCK = new Object();
    public static int authStatus;
    /**
     * Every authorize resets this to 20, the no-network code, and parseResult overwrites it with
     * the server's error code.
     */
    public static int failCode = 20;
    public static String response = "";
    public static boolean hasAuthed;

    private OnlineAuthManager() {
    }

    /** The licence server's address: the system property auth.server_url, else the vendor's. */
    public static String serverUrl() {
        return System.getProperty("auth.server_url", "https://auth.vendor.example/");
    }

    public static int authorize(Context context, String serial) {
        PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(context);
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        String deviceId = prefs.getString("deviceId", "");
        String hwId = HardwareId.create(TextUtils.isEmpty(androidId) ? "" : androidId, TextUtils.isEmpty(deviceId) ? "" : deviceId);
        if (hwId.equals("")) {
            hwId = "123456789";
        }
        // Clearing the shared state first keeps an earlier call's answer or code from being taken
        // as this one's.
        response = "";
        failCode = 20;
        hasAuthed = false;
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A NO_SERIAL serial is answered like a missing network, with 20.
        if (network == null || !network.isConnected() || serial.equals("NO_SERIAL")) {
            return failCode;
        }
        if (serial.equals("")) {
            return 8;
        }
        // The date is formatted in the default time zone, so a cached verification lasts until
        // local midnight.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(Calendar.getInstance().getTime());
        hasAuthed = prefs.getBoolean("KPM_hasAuthed", false);
        // The stored serial, verified today, needs no second request.
        if (hasAuthed && serial.equals(prefs.getAuthSerial()) && today.equals(prefs.getString("today_is_ok", "1970-01-01"))) {
            return 1;
        }
        String buildId;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, version 2.1 with version code 30 gives 2.1--30.
            buildId = info.versionName + "--" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            buildId = "";
        }
        HashMap<String, String> params = new HashMap<>();
        // htmlEncode keeps characters such as < or & in the ids as text inside the XML.
        params.put("xml", "<data><hwId>" + TextUtils.htmlEncode(hwId) + "</hwId><sn>" + TextUtils.htmlEncode(serial)
                + "</sn><productVersion>JP-KS-KPM-STD-1000</productVersion><buildId>" + buildId + "</buildId></data>");
        String url = serverUrl() + "index.php?act=authSerial&serial_number=" + Uri.encode(serial)
                + "&hw_id=" + Uri.encode(hwId) + "&product_version=JP-KS-KPM-STD-1000";
        // The thread starts while LOCK is held and needs LOCK to publish its answer; only wait
        // releases it, so the thread's notifyAll cannot come before the wait.
        synchronized (LOCK) {
            new RequestThread(url, params).start();
            try {
                LOCK.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // An I/O error, an HTTP error status or an empty body leaves response empty, and the call
        // returns 20 because parseResult has not run.
        if (TextUtils.isEmpty(response)) {
            return failCode;
        }
        int result = parseResult(response);
        if (result == 1) {
            // Later calls on the same day with this serial return 1 without a request.
            prefs.putString("auth_serial", serial);
            prefs.putString("today_is_ok", today);
            prefs.setHasAuthed(true);
            return 1;
        }
        // Only a refusal clears the stored flag; an unreadable answer (0) keeps it and returns 20.
        if (result == -1) {
            prefs.setHasAuthed(false);
        }
        return failCode;
    }

    /**
     * Reads the server's answer, {@code <result>1</result>} for a valid serial, else
     * {@code <result>0</result><errorCode>N</errorCode>}: 1 = valid, -1 = refused (failCode is
     * then N), 0 = not understood.
     */
    public static int parseResult(String answer) {
        // For example, <result>0</result><errorCode>5</errorCode> sets failCode to 5 and returns
        // -1. <result>0</result> alone sets it to 2. An answer with no result tag returns 0 and
        // leaves failCode untouched. Only the first result tag counts.
        Matcher result = Pattern.compile("<result>\\s*(\\d+)\\s*</result>").matcher(answer);
        if (!result.find()) {
            return 0;
        }
        if (result.group(1).equals("1")) {
            return 1;
        }
        Matcher code = Pattern.compile("<errorCode>\\s*(\\d+)\\s*</errorCode>").matcher(answer);
        failCode = code.find() ? Integer.parseInt(code.group(1)) : 2;
        return -1;
    }

    /** Posts the parameters form-encoded to the URL, keeps the answer in response and wakes LOCK. */
    public static final class RequestThread extends Thread {
        private final String url;
        private final HashMap<String, String> params;

        public RequestThread(String url, HashMap params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {
            String answer = "";
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each key and value is URL-encoded as UTF-8, and the pairs are joined with &
                    // into one form body.
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A server that stays silent fails the request with an IOException after 15
                // seconds instead of blocking authorize.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    answer = bytes.toString("UTF-8");
                }
            } catch (IOException e) {
                // answer stays empty, which authorize treats as an unreachable server.
                Log.w("OnlineAuthManager", "request failed", e);
            }
            // Writing response under LOCK makes it visible to the waiting thread once it wakes.
            synchronized (LOCK) {
                response = answer;
                LOCK.notifyAll();
            }
        }
    }
}
