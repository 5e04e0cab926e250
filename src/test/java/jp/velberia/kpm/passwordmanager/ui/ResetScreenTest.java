/*
 * Drives ResetActivity through Robolectric against a LicenceServer whose url is published in the
 * auth.server_url system property. The prefs start as an authorised install holding serial
 * SERIAL-123 and a master password. Each test clicks the screen's buttons, then reads the started
 * intents, the latest alert dialog, the server's recorded requests and the prefs. The @Before step
 * must run before any activity is built so the url is in place, and @After undoes the property,
 * the server and the static DeviceChecker.channel that one test changes.
 */
package jp.velberia.kpm.passwordmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.auth.OnlineAuthManager;
import app.auth.PhoneSafePrefs;
import device.DeviceChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static testing.Screens.waitFor;

import standin.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class ResetScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The assertions read this prefs object after the screen acts, so the screen's reads and
     * writes must go to the same store that is seeded below.
     */
    private final PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(context);
    private LicenceServer licence;

    @Before
    public void startLicenceServer() throws Exception {
        licence = new LicenceServer();
        // Set before any screen or authorize call runs, so the requests made during the test are
        // the ones recorded in licence.requests.
        System.setProperty("auth.server_url", licence.url());
        // These four values make an already-licensed install. The successful reset must clear
        // every one of them, and the refused reset must leave the serial and license_finish in
        // place.
        prefs.putString("auth_serial", "SERIAL-123");
        prefs.setHasAuthed(true);
        prefs.putBoolean("license_finish", true);
        prefs.putString("MasterPassword", "abc123");
    }

    @After
    public void stopLicenceServer() {
        System.clearProperty("auth.server_url");
        licence.close();
        // channel is static and outlives the test. mailCarriesTheSerialWithTheEditionsTexts sets
        // it to 102, so it is put back to 0 here so later tests keep the default edition texts.
        DeviceChecker.channel = 0;
    }

    /**
     * Today's date as four-digit year, month and day joined by hyphens. The reset test stores it
     * under today_is_ok, which turns the second reset attempt from refused into accepted.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(new Date());
    }

    private static String latestMessage() {
        // String.valueOf turns the dialog's CharSequence message into a String, or "null" when
        // none is set, so it can be compared with equals inside waitFor polling.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted, so the next assertion sees
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetScreenShowsTheSerialAndTheFaqLink() {
        ResetActivity reset = Robolectric.setupActivity(ResetActivity.class);
        assertEquals("SERIAL-123", ((EditText) reset.findViewById(R.id.serial_code)).getText().toString());
        // The first ClickableSpan in the detail text is fired directly, as a tap on it would be.
        // The test takes that span to be the FAQ link, and the started intent's data carries the
        // link address.
        TextView detail = reset.findViewById(R.id.serial_confirm_detail);
        ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class)[0].onClick(detail);
        assertEquals("https://www.vendor.example/faq/#change", shadowOf(reset).getNextStartedActivity().getData().toString());
    }

    @Test
    public void mailCarriesTheSerialWithTheEditionsTexts() {
        ResetActivity reset = Robolectric.setupActivity(ResetActivity.class);
        reset.findViewById(R.id.serial_mail).performClick();
        // getNextStartedActivity removes the intent it returns, so the second click's intent is
        // read fresh further down.
        Intent oem = shadowOf(reset).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, oem.getAction());
        // A mailto: selector on an ACTION_SEND intent limits the choice of handling apps to mail
        // clients while keeping the subject and text extras.
        assertEquals("mailto:", oem.getSelector().getDataString());
        assertEquals(reset.getString(R.string.serial_mail_title_oem), oem.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(reset.getString(R.string.serial_mail_mail_detail_oem, "SERIAL-123"), oem.getStringExtra(Intent.EXTRA_TEXT));
        // With channel 102 the body switches from the _oem string to serial_mail_mail_detail. The
        // serial is still formatted into it.
        DeviceChecker.channel = 102;
        reset.findViewById(R.id.serial_mail).performClick();
        Intent store = shadowOf(reset).getNextStartedActivity();
        assertEquals(reset.getString(R.string.serial_mail_mail_detail, "SERIAL-123"), store.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotSavesAJpegUnderPicturesAndSaysSo() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the screen's insert and openFile go to
        // MediaStoreStandIn. NATIVE graphics makes the captured screen real pixels.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ResetActivity reset = Robolectric.setupActivity(ResetActivity.class);
        reset.findViewById(R.id.serial_screenshot).performClick();
        // The save runs off the main thread, and waitFor polls until the activity's saving flag
        // drops.
        waitFor(() -> !reset.saving);
        assertEquals("Pictures/", media.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] jpeg = java.nio.file.Files.readAllBytes(media.file.toPath());
        // FF D8 is the JPEG start-of-image marker, so the written file is a JPEG and not merely
        // non-empty.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        assertEquals(reset.getString(R.string.serial_screenshot_hint), latestMessage());

        // With full set, insert returns null. The second screenshot then takes the failure path
        // and shows serial_screenshot_failed.
        media.full = true;
        reset.findViewById(R.id.serial_screenshot).performClick();
        waitFor(() -> !reset.saving);
        assertEquals(reset.getString(R.string.serial_screenshot_failed), latestMessage());
    }

    /** The device's media store, as the screenshot reaches it: one insert, written to a file. */
    public static final class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * values keeps the last insert's ContentValues for the RELATIVE_PATH check. file is the
         * last temp file handed out by openFile.
         */
        android.content.ContentValues values;
        java.io.File file;
        boolean full;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            this.values = values;
            // Any non-null URI counts as a successful insert; id 1 is appended only so the result
            // is a well-formed item URI.
            return full ? null : android.content.ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                // Each openFile makes a new temp file, so the test reads what the most recent save
                // wrote.
                file = java.io.File.createTempFile("media", ".jpg");
            } catch (java.io.IOException e) {
                // openFile may only throw FileNotFoundException, so the IOException is rewrapped
                // with its message.
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void resetIsRefusedByTheServerOrClearsTheLicenceOnceVerifiedToday() throws Exception {
        ResetActivity reset = Robolectric.setupActivity(ResetActivity.class);
        reset.findViewById(R.id.reset).performClick();
        // The prompt is confirmed and the progress dialog checked while OnlineAuthManager.LOCK is
        // held. The test relies on the request needing that lock before it can finish, so the
        // dialog must still be showing.
        synchronized (OnlineAuthManager.LOCK) {
            pressOk();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
        // No today_is_ok is stored yet, so this first attempt ends in serial_reset_error and the
        // licence prefs stay untouched.
        waitFor(() -> reset.getString(R.string.serial_reset_error).equals(latestMessage()));
        // The request text doubles as the failure message, so a mismatch prints exactly what was
        // sent.
        assertTrue(licence.requests.get(0), licence.requests.get(0).contains("<sn>SERIAL-123</sn>"));
        assertEquals("SERIAL-123", prefs.getAuthSerial());
        assertTrue(prefs.getBoolean("license_finish", false));

        prefs.putString("today_is_ok", today());
        reset.findViewById(R.id.reset).performClick();
        // The first pressOk confirms the reset prompt; the second, after the success message
        // appears, dismisses it. The licence data must be wiped and the activity finishing after
        // that.
        pressOk();
        waitFor(() -> reset.getString(R.string.serial_reset_ok).equals(latestMessage()));
        pressOk();
        assertEquals("", prefs.getAuthSerial());
        assertFalse(prefs.getBoolean("KPM_hasAuthed", true));
        assertFalse(prefs.getBoolean("license_finish", true));
        assertEquals("", prefs.getString("MasterPassword", "x"));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void authorizeAnswersEmptyNoNetworkAndRefusedSerials() {
        // An empty serial yields 8 without contacting the server, since the first recorded request
        // is the NEW-SERIAL one.
        assertEquals(8, OnlineAuthManager.authorize(context, ""));
        // 3 comes back once the server has answered. The stored serial stays SERIAL-123 but
        // KPM_hasAuthed is cleared.
        assertEquals(3, OnlineAuthManager.authorize(context, "NEW-SERIAL"));
        assertTrue(licence.requests.get(0).contains("serial_number=NEW-SERIAL"));
        assertEquals("SERIAL-123", prefs.getAuthSerial());
        assertFalse(prefs.getBoolean("KPM_hasAuthed", true));
        // With no active network the same serial yields 20.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(20, OnlineAuthManager.authorize(context, "NEW-SERIAL"));
    }
}
