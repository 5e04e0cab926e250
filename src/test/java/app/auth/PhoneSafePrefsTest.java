/*
 * Robolectric tests for PhoneSafePrefs backed by a real preferences file. Values written through
 * the singleton must appear under the same key in "phone_safe", and secret answers stored as a
 * JSON object with numeric keys must come back as a map keyed by Long.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneSafePrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsValuesUnderTheirKeysInPhoneSafe() {
        PhoneSafePrefs.getInstance(context).putString("MasterPassword", "abc123");
        PhoneSafePrefs.getInstance(context).setHasAuthed(true);
        // Reading the file directly rather than through the wrapper shows the key is stored as-is
        // in "phone_safe"; mode 0 is MODE_PRIVATE.
        assertEquals("abc123", context.getSharedPreferences("phone_safe", 0).getString("MasterPassword", ""));
        assertEquals(true, PhoneSafePrefs.getInstance(context).getBoolean("KPM_hasAuthed", false));
    }

    @Test
    public void secretAnswersComeBackLongKeyed() {
        // When nothing has been stored yet the result is null, not an empty map.
        assertNull(PhoneSafePrefs.getInstance(context).getSecretAnswers());
        PhoneSafePrefs.getInstance(context).putString("secret_questions_answers", "{\"2\":\"tokyo\",\"5\":\"cat\"}");
        Map<Long, String> answers = PhoneSafePrefs.getInstance(context).getSecretAnswers();
        // Worked example: the JSON key "2" comes back as 2L, so a lookup with Integer 2 would
        // miss.
        assertEquals("tokyo", answers.get(2L));
        assertEquals("cat", answers.get(5L));
    }
}
