/*
 * Wraps the private SharedPreferences file phone_safe behind one shared instance. Every getter and
 * setter fetches the file again, and every write goes through apply, so a read right after a write
 * in the same process already sees the new value.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The app's settings, all in the preferences file "phone_safe". */
public final class PhoneSafePrefs {
    private static PhoneSafePrefs instance;
    /**
     * Holds the application context handed over by getInstance, never an activity.
     */
    public Context context;

    private PhoneSafePrefs(Context context) {
        this.context = context;
    }

    public static synchronized PhoneSafePrefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt whenever the application context it holds differs from the
        // caller's.
        if (instance == null || instance.context != app) {
            instance = new PhoneSafePrefs(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("phone_safe", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getAuthSerial() {
        return getString("auth_serial", "");
    }

    public void setHasAuthed(boolean hasAuthed) {
        putBoolean("KPM_hasAuthed", hasAuthed);
    }

    public void setDeviceId(String deviceId) {
        putString("deviceId", deviceId);
    }

    public void putAccountSortType(int sortType) {
        prefs().edit().putInt("account_sort_type", sortType).apply();
    }

    /** The secret answers by question index, or null when none are set. */
    public Map<Long, String> getSecretAnswers() {
        // The answers are stored as JSON, and the TypeToken makes Gson read the keys as Long; for
        // example, {"1":"x"} becomes 1L mapped to x.
        String json = getString("secret_questions_answers", null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<HashMap<Long, String>>() {}.getType());
    }

    /** Where a downloaded update is kept (under the FileProvider's paths). */
    public File getUpdateApkFile() {
        // getExternalFilesDir(null) can be null when external storage is unavailable; new File
        // then resolves the name against the working directory.
        return new File(context.getExternalFilesDir(null), "update.apk");
    }
}
