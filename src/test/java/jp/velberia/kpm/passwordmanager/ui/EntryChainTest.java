/*
 * Drives the app's first-run chain under Robolectric, one screen per test: splash routing, licence
 * terms, intro, serial entry, purchase, master password, autofill permission, unlock and secret
 * questions. Each test builds real activities, clicks their views, and then checks the next
 * started activity, the toasts and the values left in PhoneSafePrefs. A LicenceServer is started
 * before every test, and its URL is passed through the auth.server_url system property, so serial
 * checks reach it and its recorded requests can be inspected. After each test the property, the
 * server, the DeviceChecker channel and the BillingManager store are reset, because these are
 * static and would otherwise carry into later tests.
 */
package jp.velberia.kpm.passwordmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.started;
import static testing.Screens.text;
import static testing.Screens.toast;
import static testing.Screens.type;
import static testing.Screens.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.autofill.Dataset;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.cleaner.optimize_oem0.R;

import java.time.Duration;
import java.util.Map;

import app.auth.PhoneSafePrefs;
import app.fingerprint.BiometricAuthenticator;
import app.passwords.AccountInfoDao;
import billing.BillingManager;
import billing.PurchaseRecord;
import device.DeviceChecker;
import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.service.MyAutofillServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class EntryChainTest {
    /**
     * The prefs come from the same application context the activities use, so values written here
     * are what the screens read, and what the screens store can be read back here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(context);
    private LicenceServer licence;

    @Before
    public void startLicenceServer() throws Exception {
        licence = new LicenceServer();
        // Set before any activity is built, so every serial request made during the test goes to
        // this server.
        System.setProperty("auth.server_url", licence.url());
    }

    @After
    public void reset() {
        System.clearProperty("auth.server_url");
        licence.close();
        // channel is a static field, so resetting it to 0 stops a test that sets 102 from changing
        // the screens of later tests.
        DeviceChecker.channel = 0;
        // STORE is a static list of purchase records that the billing code consults; clearing it
        // keeps one test's purchases from unlocking another's.
        BillingManager.STORE.clear();
    }

    /**
     * Builds a splash screen and lets 3000 ms of main-looper time pass, so its delayed hand-off
     * runs. It requires the splash to be finishing, then returns the started activity as
     * Screens.started reports it, which callers compare with names such as ".LicenseActivity".
     */
    private String splashOpens() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    @Test
    public void splashOpensTheFirstUnfinishedStepAndChecksALinkedSerial() throws Exception {
        // Each value stored below moves the splash one step further. With nothing stored it opens
        // the licence screen, and then license_finish, KPM_IAP_hasAuthed, MasterPassword and
        // permission_finish are each needed to pass the next screen. Stored values persist between
        // the splash instances within one test.
        assertEquals(".LicenseActivity", splashOpens());
        prefs.putBoolean("license_finish", true);
        assertEquals(".DescriptionActivity", splashOpens());
        prefs.putBoolean("KPM_IAP_hasAuthed", true);
        assertEquals(".SetMasterPasswordActivity", splashOpens());
        prefs.putString("MasterPassword", "abc123");
        assertEquals(".PermissionActivity", splashOpens());
        prefs.putBoolean("permission_finish", true);
        // With every step done, the splash asks for an unlock. It is inspected directly rather
        // than through splashOpens, because the AppStartAuth extra on the intent must also be
        // checked.
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent unlock = shadowOf(splash).getNextStartedActivity();
        assertEquals(MasterPasswordActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue(unlock.getBooleanExtra("AppStartAuth", false));

        // A VIEW intent whose link carries a key query parameter makes the splash send that serial
        // to the licence server.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/?key=SER-42"))).setup();
        // The check is asynchronous, so the test polls until a toast appears. The server's answer
        // yields the failure toast, the request body holds the serial, and no serial is saved.
        waitFor(() -> toast() != null);
        assertEquals(context.getString(R.string.serial_code_failed), toast());
        assertTrue(licence.requests.get(0).contains("SER-42"));
        assertEquals("", prefs.getAuthSerial());
    }

    @Test
    public void licenceTermsAreAgreedToOrTheAppEnds() {
        // Agreeing stores license_finish and moves on to the intro.
        LicenseActivity license = Robolectric.setupActivity(LicenseActivity.class);
        license.findViewById(R.id.license_agree_button).performClick();
        assertTrue(prefs.getBoolean("license_finish", false));
        assertEquals(".DescriptionActivity", started(license));

        LicenseActivity refused = Robolectric.setupActivity(LicenseActivity.class);
        SecurityManager previous = System.getSecurityManager();
        // System.exit would stop the test JVM, so this manager turns exit into a SecurityException
        // that carries the status. checkPermission is left empty, so installing and later
        // restoring the manager, and every other check, still pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            refused.findViewById(R.id.license_close_button).performClick();
            // Reached only if the close button returns without calling exit.
            throw new AssertionError("the app did not end");
        } catch (SecurityException expected) {
            // Exit status 0 is required, and the finally block restores the previous manager even
            // if this assertion fails.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity is also finished by the time exit is called.
        assertTrue(refused.isFinishing());
    }

    @Test
    public void introOffersPurchaseAndSerialOrGoesOnWhenAuthorised() {
        DescriptionActivity intro = Robolectric.setupActivity(DescriptionActivity.class);
        // The intro has two pages. At the default channel 0 the start button is hidden, which
        // leaves the serial button as the only way on.
        assertEquals(2, ((ViewPager) intro.findViewById(R.id.viewpager_description)).getAdapter().getCount());
        assertEquals(View.GONE, intro.findViewById(R.id.des_start_button).getVisibility());
        intro.findViewById(R.id.des_serial_button).performClick();
        assertEquals(".SerialActivity", started(intro));

        // With channel 102 the start button leads to the purchase screen instead.
        DeviceChecker.channel = 102;
        DescriptionActivity store = Robolectric.setupActivity(DescriptionActivity.class);
        store.findViewById(R.id.des_start_button).performClick();
        assertEquals(".PurchaseActivity", started(store));

        // Once the user is authorised, the intro is skipped: it opens the master-password screen
        // straight from setup and finishes itself.
        prefs.setHasAuthed(true);
        DescriptionActivity authorised = Robolectric.setupActivity(DescriptionActivity.class);
        assertEquals(".SetMasterPasswordActivity", started(authorised));
        assertTrue(authorised.isFinishing());
    }

    @Test
    public void serialScreenCollectsTheDeviceIdAndSendsTheSerial() {
        SerialActivity serial = Robolectric.setupActivity(SerialActivity.class);
        // The request made on create is kept so the test can show that a denial does not trigger a
        // second request, because the same object is still the last request afterwards.
        Object asked = shadowOf(serial).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(serial).getLastRequestedPermission().requestedPermissions[0]);
        serial.onRequestPermissionsResult(serial.contactsPermissionRequestCode, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(serial).getLastRequestedPermission());
        // The permissions are granted, and the result is re-delivered with empty arrays. The
        // screen then stores a non-empty deviceId, so the stored id does not depend on the result
        // arrays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        serial.onRequestPermissionsResult(serial.contactsPermissionRequestCode, new String[0], new int[0]);
        assertFalse(prefs.getString("deviceId", "").isEmpty());

        // An empty serial is rejected locally with the wrong-format toast, and nothing is sent to
        // the server.
        serial.findViewById(R.id.serial_auth_button).performClick();
        assertEquals(text(serial, R.string.serial_code_wrong_format), toast());
        assertTrue(licence.requests.isEmpty());
        // A typed serial is sent inside an sn element. The server's reply then leaves the same
        // toast and sets no KPM_hasAuthed flag.
        type(serial, R.id.serial_et, "SER-77");
        serial.findViewById(R.id.serial_auth_button).performClick();
        assertEquals(text(serial, R.string.serial_code_wrong_format), toast());
        assertTrue(licence.requests.get(0).contains("<sn>SER-77</sn>"));
        assertFalse(prefs.getBoolean("KPM_hasAuthed", false));
    }

    @Test
    public void purchaseUnlocksOnlyAPaidProduct() {
        PurchaseActivity purchase = Robolectric.setupActivity(PurchaseActivity.class);
        // At channel 0 the free-trial title is hidden.
        assertEquals(View.GONE, purchase.findViewById(R.id.free_trial_title).getVisibility());
        // With no purchase record in the store, tapping a product changes nothing and opens
        // nothing.
        purchase.findViewById(R.id.yearly_purchase).performClick();
        assertFalse(prefs.getBoolean("KPM_IAP_hasAuthed", false));
        assertNull(shadowOf(purchase).getNextStartedActivity());

        // A PURCHASED record for the monthly product lets the monthly button unlock. This sets
        // KPM_IAP_hasAuthed, keeps the product id as KPM_IAP_mode, fills in iap_today_is_ok, and
        // moves the chain on to the master password.
        BillingManager.STORE.add(new PurchaseRecord("premium.monthly", PurchaseRecord.PURCHASED));
        purchase.findViewById(R.id.monthly_purchase).performClick();
        assertTrue(prefs.getBoolean("KPM_IAP_hasAuthed", false));
        assertEquals("premium.monthly", prefs.getString("KPM_IAP_mode", ""));
        assertFalse(prefs.getString("iap_today_is_ok", "").isEmpty());
        assertEquals(".SetMasterPasswordActivity", started(purchase));

        // With channel 102 the free-trial title is shown.
        DeviceChecker.channel = 102;
        PurchaseActivity store = Robolectric.setupActivity(PurchaseActivity.class);
        assertEquals(View.VISIBLE, store.findViewById(R.id.free_trial_title).getVisibility());
    }

    @Test
    public void masterPasswordFollowsItsRulesAndIsStored() {
        SetMasterPasswordActivity first = Robolectric.setupActivity(SetMasterPasswordActivity.class);
        // A five-letter password is refused with msg_wrong_password even when both fields match,
        // while the eight-character one below is accepted, so the minimum lies between the two.
        type(first, R.id.pwd_1, "short");
        type(first, R.id.pwd_2, "short");
        first.findViewById(R.id.set_pwd_button).performClick();
        assertEquals(text(first, R.string.msg_wrong_password), toast());
        // The length now passes but the two fields differ, which gives the mismatch toast.
        type(first, R.id.pwd_1, "secret12");
        type(first, R.id.pwd_2, "secret13");
        first.findViewById(R.id.set_pwd_button).performClick();
        assertEquals(text(first, R.string.msg_wrong_diff_password), toast());
        type(first, R.id.pwd_2, "secret12");
        first.findViewById(R.id.set_pwd_button).performClick();
        // The password is stored exactly as typed under MasterPassword.
        assertEquals("secret12", prefs.getString("MasterPassword", ""));
        assertEquals(".MainActivity", started(first));

        // With the Reset extra, the screen also asks for the current password and checks it before
        // anything else.
        SetMasterPasswordActivity change = Robolectric.buildActivity(SetMasterPasswordActivity.class, new Intent().putExtra("Reset", true)).setup().get();
        type(change, R.id.pwd_old, "wrong1");
        change.findViewById(R.id.set_pwd_button).performClick();
        assertEquals(text(change, R.string.msg_wrong_current_password), toast());
        type(change, R.id.pwd_old, "secret12");
        // Reusing the current password as the new one is refused.
        type(change, R.id.pwd_1, "secret12");
        type(change, R.id.pwd_2, "secret12");
        change.findViewById(R.id.set_pwd_button).performClick();
        assertEquals(text(change, R.string.msg_same_password), toast());
        type(change, R.id.pwd_1, "newpass99");
        type(change, R.id.pwd_2, "newpass99");
        change.findViewById(R.id.set_pwd_button).performClick();
        assertEquals("newpass99", prefs.getString("MasterPassword", ""));
        // In reset mode, a change finishes the screen and opens nothing, so the user returns to
        // whatever started it.
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void autofillPermissionAsksTheSystemAndGoesOn() {
        PermissionActivity permission = Robolectric.setupActivity(PermissionActivity.class);
        // A dialog with an ok_button is shown as soon as the screen opens.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
        permission.findViewById(R.id.permission_set_button).performClick();
        // The set button asks the system, for a result, to choose this package as the autofill
        // service.
        Intent ask = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE, ask.getAction());
        assertEquals("package:" + context.getPackageName(), ask.getDataString());
        // RESULT_OK marks permission_finish, and because no master password is stored yet, the
        // next step is setting one.
        shadowOf(permission).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(".SetMasterPasswordActivity", started(permission));
        assertTrue(prefs.getBoolean("permission_finish", false));

        // Once a master password exists, skipping leads straight to the main screen and finishes
        // this one.
        prefs.putString("MasterPassword", "abc123");
        PermissionActivity skipped = Robolectric.setupActivity(PermissionActivity.class);
        skipped.findViewById(R.id.permission_skip_textview).performClick();
        assertEquals(".MainActivity", started(skipped));
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void unlockOpensTheMainScreenOrReturnsTheAutofillDataset() throws Exception {
        prefs.putString("MasterPassword", "abc123");
        // With fingerprint on, the fingerprint button is shown. Secret answers are stored for the
        // forgot-password path.
        prefs.putBoolean("fingerprint", true);
        prefs.putString("secret_questions_answers", "{\"0\":\"tama\"}");
        MasterPasswordActivity unlock = Robolectric.buildActivity(MasterPasswordActivity.class, new Intent().putExtra("AppStartAuth", true)).setup().get();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.fingerprint_button).getVisibility());
        type(unlock, R.id.masterpassword, "wrong");
        unlock.findViewById(R.id.submit_password_button).performClick();
        assertEquals(text(unlock, R.string.msg_wrong_password), toast());
        // Forgot opens the secret-question screen, and this same screen instance is then given the
        // right password and opens the main screen.
        unlock.findViewById(R.id.forgot_pwd_button).performClick();
        assertEquals(".SecretQuestionActivity", started(unlock));
        type(unlock, R.id.masterpassword, "abc123");
        unlock.findViewById(R.id.submit_password_button).performClick();
        assertEquals(".MainActivity", started(unlock));

        MasterPasswordActivity fingerprint = Robolectric.buildActivity(MasterPasswordActivity.class, new Intent().putExtra("AppStartAuth", true)).setup().get();
        // The authenticator is built on the screen's own listener, so the lockout error reaches
        // the screen as the failure toast. onSuccess is then called directly, which gives the
        // success toast and opens the main screen.
        new BiometricAuthenticator(fingerprint, fingerprint.mManager.listener).onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        assertEquals(text(fingerprint, R.string.fingerprint_verify_fail), toast());
        fingerprint.onSuccess();
        assertEquals(text(fingerprint, R.string.fingerprint_verify_success), toast());
        assertEquals(".MainActivity", started(fingerprint));

        // An account whose app name matches dataset_name is saved so the unlock has something to
        // fill.
        AccountInfo account = new AccountInfo();
        account.setAppName("Shop");
        account.setUser("alice");
        account.setPassword("s3cret!");
        new AccountInfoDao(context).insertAccount(account);
        MyAutofillServiceTest.LoginActivity form = Robolectric.setupActivity(MyAutofillServiceTest.LoginActivity.class);
        // An autofill authentication request carries the assist structure of a real login form,
        // for_response false, and the dataset name to look up.
        Intent request = new Intent().putExtra(AutofillManager.EXTRA_ASSIST_STRUCTURE, new AssistStructure(form, true, 0))
                .putExtra("for_response", false).putExtra("dataset_name", "Shop");
        MasterPasswordActivity autofill = Robolectric.buildActivity(MasterPasswordActivity.class, request).setup().get();
        type(autofill, R.id.masterpassword, "abc123");
        autofill.findViewById(R.id.submit_password_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(autofill).getResultCode());
        Dataset dataset = shadowOf(autofill).getResultIntent().getParcelableExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT);
        // The dataset's field ids and values are parallel lists, so the value at the index of the
        // form's user field id must be the stored user name.
        assertEquals("alice", dataset.getFieldValues().get(dataset.getFieldIds().indexOf(form.user.getAutofillId())).getTextValue().toString());
    }

    @Test
    public void secretQuestionsAreSetAndAnswered() {
        SetSecretQuestionActivity set = Robolectric.setupActivity(SetSecretQuestionActivity.class);
        // With no answers typed, the empty-answer toast is shown.
        set.findViewById(R.id.set_button).performClick();
        assertEquals(text(set, R.string.msg_empty_answer), toast());
        type(set, R.id.answer_editText_1, "tama");
        type(set, R.id.answer_editText_2, "suzuki");
        // The third answer is 17 characters and is refused for its length, while the six-character
        // replacement passes.
        type(set, R.id.answer_editText_3, "waseda-elementary");
        set.findViewById(R.id.set_button).performClick();
        assertEquals(text(set, R.string.msg_answer_length), toast());
        type(set, R.id.answer_editText_3, "waseda");
        ((Spinner) set.findViewById(R.id.secret_questions_spinner_3)).setSelection(0);
        set.findViewById(R.id.set_button).performClick();
        assertEquals(text(set, R.string.msg_same_question), toast());
        ((Spinner) set.findViewById(R.id.secret_questions_spinner_3)).setSelection(4);
        set.findViewById(R.id.set_button).performClick();
        Map<Long, String> answers = prefs.getSecretAnswers();
        assertEquals("tama", answers.get(0L));
        assertEquals("waseda", answers.get(4L));
        assertTrue(set.isFinishing());

        SecretQuestionActivity answer = Robolectric.setupActivity(SecretQuestionActivity.class);
        // The answer screen's spinner lists questions in its own order, so the test finds the
        // position that holds entry 1 of the secret_questions array.
        Spinner question = answer.findViewById(R.id.secret_questions_spinner);
        int index = 0;
        while (!question.getAdapter().getItem(index).equals(context.getResources().getStringArray(R.array.secret_questions)[1])) {
            index++;
        }
        question.setSelection(index);
        // The answer stored for question 0 is refused for question 1, and the second answer typed
        // in the setup screen is accepted and leads to setting a new master password.
        type(answer, R.id.answer_editText, "tama");
        answer.findViewById(R.id.ok_button).performClick();
        assertEquals(text(answer, R.string.msg_wrong_answer), toast());
        type(answer, R.id.answer_editText, "suzuki");
        answer.findViewById(R.id.ok_button).performClick();
        assertEquals(".SetMasterPasswordActivity", started(answer));
    }
}
