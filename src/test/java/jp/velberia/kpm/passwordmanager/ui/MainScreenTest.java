/*
 * Exercises the main screen and the screens reached from it under Robolectric: counts and grid
 * cells, the swipeable header cards, the drawer, the news line, licence rechecks, settings rows,
 * device information and the update check. Before each test the install is made to look signed up.
 * The licence date is today, a serial and a secret answer are stored, an update time is written,
 * and the AutofillSetting shadow reports the autofill service as enabled. The update test builds a
 * real APK with aapt and signs it with keytool and jarsigner, so those tools and the framework
 * resource APK must be present. Static state is cleared after each test: system properties, the
 * licence server, DeviceChecker.channel, BillingManager.STORE and ConfigClient values.
 */
package jp.velberia.kpm.passwordmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.started;
import static testing.Screens.toast;
import static testing.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.auth.AppUpdater;
import app.auth.PhoneSafePrefs;
import app.passwords.AccountInfoDao;
import billing.BillingManager;
import billing.PurchaseRecord;
import config.ConfigClient;
import device.DeviceChecker;
import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ApkVerifier;
import standin.LicenceServer;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainScreenTest.AutofillSetting.class, ApkVerifier.class})
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(context);
    private LicenceServer licence;

    @Before
    public void signedUpInstall() throws Exception {
        licence = new LicenceServer();
        System.setProperty("auth.server_url", licence.url());
        // Today's date in yyyy-MM-dd form, so the licence recheck finds it current. The recheck
        // test overwrites it with an old value to get the expired dialog.
        prefs.putString("today_is_ok", new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(new Date()));
        // This serial later appears in the body of the contact mail.
        prefs.putString("auth_serial", "SER-1");
        prefs.putString("secret_questions_answers", "{\"0\":\"tama\"}");
        // Written straight to the phone_safe preferences file as a long with the current time,
        // rather than through PhoneSafePrefs.
        context.getSharedPreferences("phone_safe", 0).edit().putLong("save_update_time", System.currentTimeMillis()).apply();
        // Every test starts with autofill enabled. The flag is set here and not reset in @After,
        // so a test that turns it off cannot leak.
        autofill(true);
    }

    @After
    public void reset() {
        System.clearProperty("auth.server_url");
        System.clearProperty("update.server_url");
        licence.close();
        DeviceChecker.channel = 0;
        BillingManager.STORE.clear();
        // Remote config values are static on the singleton, so news set in one test would
        // otherwise show in the next.
        ConfigClient.getInstance().values.clear();
    }

    /** The device's autofill setting: whether this app's service is the one chosen. */
    @Implements(AutofillManager.class)
    public static class AutofillSetting {
        /**
         * Static so that every AutofillManager the app obtains gets the same answer.
         */
        static boolean enabled;

        @Implementation
        protected boolean hasEnabledAutofillServices() {
            return enabled;
        }
    }

    private void autofill(boolean on) {
        AutofillSetting.enabled = on;
    }

    /** Lets the drawer's slide run to its end, frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // DrawerLayout advances a settling drawer in computeScroll, which nothing calls here
        // without drawing. So 40 frames of 20 ms each move the looper 800 ms and step the slide
        // after each frame.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static String pushDialogText() {
        // Reads the text of the latest dialog's push-notify content view, which every dialog this
        // is used on must have.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.push_notify_dialog_content);
        return content.getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event at x, y in the view's own coordinates, with a down time of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Taps the centre of a card on the header, in the header's own coordinates as a finger's tap comes. */
    private static void tapCentre(View header, View card) {
        // The card's visible rectangle is in window coordinates. Subtracting the header's window
        // position gives the point relative to the header, which is where a real touch on the
        // header arrives.
        Rect shown = new Rect();
        card.getGlobalVisibleRect(shown);
        int[] origin = new int[2];
        header.getLocationInWindow(origin);
        touch(header, MotionEvent.ACTION_DOWN, shown.centerX() - origin[0], shown.centerY() - origin[1]);
        touch(header, MotionEvent.ACTION_UP, shown.centerX() - origin[0], shown.centerY() - origin[1]);
    }

    @Test
    public void mainScreenCountsOpensItsCardsGridAndDrawer() {
        AccountInfo account = new AccountInfo();
        account.setAppName("Mail");
        new AccountInfoDao(context).insertAccount(account);
        // Two accounts, one of them with no fields set, and one memo give the counts 2 and 1.
        new AccountInfoDao(context).insertAccount(new AccountInfo());
        new MemoInfoDao(context).insertOthersInfo(new OthersInfo());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) main.findViewById(R.id.main_account_count_textview)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.main_memo_count_textview)).getText().toString());

        // There are seven cells. The first five open the activities listed in opened in the same
        // order, while FAQ opens a VIEW intent and contact opens a mail intent.
        int[] cells = {R.id.category_grid, R.id.favorite_grid, R.id.memo_grid, R.id.manager_grid, R.id.setting_grid, R.id.faq_grid, R.id.contact_grid};
        String[] opened = {".CategoryListActivity", ".AccountListActivity", ".SecureMemoTutorialActivity", ".DeviceManagementActivity", ".SettingsActivity"};
        ViewPager grid = main.findViewById(R.id.main_view_pager);
        // Measuring and laying out the pager at 1000 by 1000 makes its page views exist, so
        // findViewById finds cells on either page.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        for (int i = 0; i < cells.length; i++) {
            // The first four cells are on page 0 and the rest on page 1.
            grid.setCurrentItem(i < 4 ? 0 : 1);
            grid.findViewById(cells[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (i < opened.length) {
                assertTrue(intent.getComponent().getClassName().endsWith(opened[i]));
            } else if (cells[i] == R.id.faq_grid) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
            } else {
                assertEquals(Intent.ACTION_SENDTO, intent.getAction());
                // The mail body carries the serial stored in setup.
                assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("Serial Number: SER-1"));
            }
        }
        main.findViewById(R.id.main_account_add_button).performClick();
        assertEquals(".UrlListActivity", started(main));

        View header = main.findViewById(R.id.header);
        ImageView accountCard = main.findViewById(R.id.account_bg);
        // The card's window rectangle is taken before any swipe, so the drag below starts from the
        // card's resting place.
        android.graphics.Rect card = new android.graphics.Rect();
        accountCard.getGlobalVisibleRect(card);
        tapCentre(header, accountCard);
        assertEquals(".CategoryListActivity", started(main));
        // The horizontal gap between the memo card and the account card. Dragging left by that gap
        // in ten even steps brings the memo card forward, so selectedTab becomes 1. For example, a
        // 300-pixel gap moves 30 pixels per step. These events use window coordinates directly,
        // not shifted by the header's origin as in tapCentre.
        float distance = Math.abs(main.memoBackground.getX() - accountCard.getX());
        touch(header, MotionEvent.ACTION_DOWN, card.centerX(), card.centerY());
        for (int step = 1; step <= 10; step++) {
            touch(header, MotionEvent.ACTION_MOVE, card.centerX() - distance * step / 10, card.centerY());
        }
        touch(header, MotionEvent.ACTION_UP, card.centerX() - distance, card.centerY());
        assertEquals(1, main.selectedTab);
        tapCentre(header, main.memoBackground);
        assertEquals(".SecureMemoTutorialActivity", started(main));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The home item opens the drawer, and settle lets the slide finish before the state is
        // checked.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.menu_close_button).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        MenuItem rate = new RoboMenuItem(R.id.nav_rate_app);
        main.onNavigationItemSelected(rate);
        // Rate opens this package's store page through a market URI.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_reset));
        // Reset is started for a result, and RESULT_OK from it finishes the main screen.
        Intent reset = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ResetActivity.class.getName(), reset.getComponent().getClassName());
        shadowOf(main).receiveResult(reset, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void frontCardShowsItsLabelAndCountWhole() {
        // NATIVE graphics mode lays out and measures text for real. The label's visible rectangle
        // must lie inside the card's, and its visible height must equal its measured height, so
        // the text is not clipped.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View text = main.findViewById(R.id.account_text);
        Rect card = new Rect();
        Rect shown = new Rect();
        main.findViewById(R.id.account_bg).getGlobalVisibleRect(card);
        text.getGlobalVisibleRect(shown);
        text.measure(0, 0);
        assertTrue(card.contains(shown));
        assertEquals(text.getMeasuredHeight(), shown.height());
    }

    @Test
    public void newsLineShowsRemoteNewsAndStaysClosed() {
        // The main screen reads the version, news text and news link from ConfigClient; here they
        // show the news line, and tapping it opens the link.
        ConfigClient.getInstance().values.put("app_version", "9.9");
        ConfigClient.getInstance().values.put("app_news", "新しいバージョンが出ました");
        ConfigClient.getInstance().values.put("app_news_url", "https://news.example/1");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        TextView news = main.findViewById(R.id.app_news_textview);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertEquals("新しいバージョンが出ました", news.getText().toString());
        news.performClick();
        assertEquals("https://news.example/1", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.close_marquee_button).performClick();
        assertEquals(View.GONE, news.getVisibility());

        // A new main screen keeps the line hidden, so closing it is remembered beyond the activity
        // instance.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.app_news_textview).getVisibility());
    }

    @Test
    public void licenceRecheckShowsTheExpiredDialogAndTheNags() throws Exception {
        // An old licence date makes the recheck, after its asynchronous call, show the expired
        // dialog. Its positive button sends the user back to the intro and finishes the main
        // screen.
        prefs.putString("today_is_ok", "2020-01-01");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && pushDialogText().equals(context.getString(R.string.purchase_expired)));
        ShadowDialog.getLatestDialog().findViewById(R.id.push_notify_dialog_positive_button).performClick();
        assertEquals(".DescriptionActivity", started(main));
        assertTrue(main.isFinishing());

        // With channel 102 and a purchase record in state 2 for the stored mode, the expired
        // dialog is shown as well.
        DeviceChecker.channel = 102;
        prefs.putBoolean("KPM_IAP_hasAuthed", true);
        prefs.putString("KPM_IAP_mode", "premium.yearly");
        BillingManager.STORE.add(new PurchaseRecord("premium.yearly", 2));
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(context.getString(R.string.purchase_expired), pushDialogText());

        // With no secret answers, a current date and channel 0, the dialog asks the user to set
        // secret questions instead, and its button opens that screen.
        prefs.putString("secret_questions_answers", null);
        DeviceChecker.channel = 0;
        prefs.putString("today_is_ok", new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN).format(new Date()));
        MainActivity nag = Robolectric.setupActivity(MainActivity.class);
        assertEquals(context.getString(R.string.msg_set_secret_question_dialog), pushDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.push_notify_dialog_positive_button).performClick();
        assertEquals(".SetSecretQuestionActivity", started(nag));

        // Turning autofill off sends the main screen to the permission screen and finishes it.
        autofill(false);
        MainActivity off = Robolectric.setupActivity(MainActivity.class);
        assertEquals(".PermissionActivity", started(off));
        assertTrue(off.isFinishing());
    }

    @Test
    public void settingsOpenTheirScreensAndSecuritySwitchesAreStored() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        RecyclerView rows = settings.findViewById(R.id.setting_recyclerView);
        String[] opened = {".SettingsSecurityActivity", ".PermissionActivity", ".BackupSettingActivity", ".AboutAppActivity"};
        // Only the second row, which opens the permission screen, is marked FromSetting.
        for (int i = 0; i < opened.length; i++) {
            testing.Screens.rows(rows).get(i).performClick();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertTrue(intent.getComponent().getClassName().endsWith(opened[i]));
            assertEquals(i == 1, intent.getBooleanExtra("FromSetting", false));
        }

        SettingsSecurityActivity security = Robolectric.setupActivity(SettingsSecurityActivity.class);
        RecyclerView switches = security.findViewById(R.id.setting_recyclerView);
        String[] screens = {".SetMasterPasswordActivity", ".SetSecretQuestionActivity", ".PasswordCheckActivity"};
        // Only the first row, which opens the master-password screen, opens in Reset mode.
        for (int i = 0; i < screens.length; i++) {
            testing.Screens.rows(switches).get(i).performClick();
            Intent intent = shadowOf(security).getNextStartedActivity();
            assertTrue(intent.getComponent().getClassName().endsWith(screens[i]));
            assertEquals(i == 0, intent.getBooleanExtra("Reset", false));
        }
        // Row 3 is a switch: a click stores fingerprint as true and shows switch_on_light, while
        // the three rows that open screens have no right icon.
        View fingerprint = testing.Screens.rows(switches).get(3);
        fingerprint.performClick();
        assertTrue(prefs.getBoolean("fingerprint", false));
        assertEquals(R.drawable.switch_on_light, shadowOf(((ImageView) fingerprint.findViewById(R.id.right_icon)).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < screens.length; i++) {
            assertNull(((ImageView) testing.Screens.rows(switches).get(i).findViewById(R.id.right_icon)).getDrawable());
        }
        // Row 4 toggles password_invisible. The default of true in the last read shows that false
        // was written rather than merely absent.
        testing.Screens.rows(switches).get(4).performClick();
        assertTrue(prefs.getBoolean("password_invisible", false));
        testing.Screens.rows(switches).get(4).performClick();
        assertFalse(prefs.getBoolean("password_invisible", true));
    }

    @Test
    public void upArrowClosesTheSettingsScreen() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        androidx.appcompat.widget.Toolbar bar = settings.findViewById(R.id.toolbar);
        // The toolbar's up arrow is its ImageButton child, and clicking it finishes the settings
        // screen.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutDeviceInfoAndLoginScreensShowTheirFacts() {
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        // Expected readings: memory is (4000 − 1000) / 4000 = 75% in use, battery capacity is 80%,
        // and storage registered as 100 blocks with 40 free gives 60% used and a progress of 60.
        memory.totalMem = 4000;
        memory.availMem = 1000;
        shadowOf(context.getSystemService(android.app.ActivityManager.class)).setMemoryInfo(memory);
        shadowOf(context.getSystemService(android.os.BatteryManager.class)).setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100, 40, 40);
        AboutAppActivity about = Robolectric.setupActivity(AboutAppActivity.class);
        // The installed version name is 1.0, which the update test compares against.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.license_use_terms)).getText().toString().contains(context.getString(R.string.license_use_terms_text)));
        DeviceManagementActivity device = Robolectric.setupActivity(DeviceManagementActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("75%", ((TextView) device.findViewById(R.id.memeroy_level)).getText().toString());
        assertEquals("80%", ((TextView) device.findViewById(R.id.battery_level)).getText().toString());
        assertEquals("60%", ((TextView) device.findViewById(R.id.storage_level)).getText().toString());
        assertEquals(60, device.storageProgressBar.getProgress());
        // AccountLoginActivity only has to start and have a content view.
        assertNotNull(Robolectric.setupActivity(AccountLoginActivity.class).findViewById(android.R.id.content));
    }

    /** A release of this app, version 1.1, unsigned; its older target lets a v1 signature do. */
    private byte[] release(File folder) throws Exception {
        // A minimal manifest for the same package, with versionCode 2, versionName 1.1 and a
        // minimum SDK of 23.
        File manifest = new File(folder, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + context.getPackageName() + "\" android:versionCode=\"2\" android:versionName=\"1.1\">"
                + "<uses-sdk android:minSdkVersion=\"23\" android:targetSdkVersion=\"29\"/></manifest>").getBytes());
        // aapt builds an APK that holds only this manifest, linked against the framework resources
        // at that path, and -f overwrites an earlier file.
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", new File(folder, "release.apk").getPath());
        // Read before sign runs, so these bytes stay unsigned even though jarsigner later changes
        // the same file in place.
        return Files.readAllBytes(new File(folder, "release.apk").toPath());
    }

    /** The release signed with a new key, which the installed app is made to carry too. */
    private byte[] sign(File folder) throws Exception {
        String keys = new File(folder, "keys.p12").getPath();
        // keytool and jarsigner are taken from the running JDK.
        String bin = System.getProperty("java.home") + "/bin/";
        // A new RSA key pair with a self-signed certificate under the alias release, kept in a
        // PKCS12 store.
        run(bin + "keytool", "-genkeypair", "-keystore", keys, "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "release", "-dname", "CN=Release", "-keyalg", "RSA");
        // jarsigner signs release.apk in place with that key.
        run(bin + "jarsigner", "-keystore", keys, "-storepass", "secret", new File(folder, "release.apk").getPath(), "release");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        // The installed package's signatures are replaced with the new certificate, so the
        // download and the installed app share a signer.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(store.getCertificate("release").getEncoded())};
        return Files.readAllBytes(new File(folder, "release.apk").toPath());
    }

    private static void run(String... command) throws Exception {
        // inheritIO sends tool output to the test log. A non-zero exit fails the assertion, and a
        // tool that cannot be started throws.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    public void updateCheckOffersANewerVersionAndInstallsIt() throws Exception {
        File folder = Files.createTempDirectory("releases").toFile();
        // release must run before sign, because it keeps the unsigned bytes that sign then
        // replaces on disk.
        byte[] unsigned = release(folder);
        byte[] release = sign(folder);
        // The signed APK is served under the file name the update server advertises.
        Files.write(new File(folder, "app-1.1.apk").toPath(), release);
        // The server offers version 1.0.1, which is newer than the installed 1.0, together with
        // this file.
        try (UpdateServer server = new UpdateServer(folder, "1.0.1", "app-1.1.apk")) {
            System.setProperty("update.server_url", server.url());
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            AppUpdater updater = new AppUpdater(main);
            // CheckVersionTask is an inner class, so it is created through an AppUpdater. It runs
            // asynchronously, so the test polls for the dialog's positive button.
            updater.new CheckVersionTask(main).execute();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positive_button) != null);
            // The request path carries the current version name, followed by versionCode.
            assertTrue(server.requests.get(0).startsWith("/update/oem_1.0_versionCode_"));
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positive_button).performClick();
            waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
            Intent install = shadowOf(main).getNextStartedActivityForResult().intent;
            // Confirming downloads the APK and asks to install it through a content URI under the
            // app's provider authority, and the saved file has the signed release's length.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.cleaner.optimize_oem0.provider", install.getData().getAuthority());
            assertEquals(release.length, prefs.getUpdateApkFile().length());

            // Serving the unsigned bytes makes the download fail with the failed toast and no
            // install request.
            Files.write(new File(folder, "app-1.1.apk").toPath(), unsigned);
            updater.new CheckVersionTask(main).execute();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positive_button) != null);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positive_button).performClick();
            waitFor(() -> context.getString(R.string.download_update_apk_failed).equals(toast()));
            assertNull(shadowOf(main).getNextStartedActivityForResult());

            // Toasts are cleared so that the next wait cannot be satisfied by the earlier failure
            // toast.
            org.robolectric.shadows.ShadowToast.reset();
            // With the file gone, the download fails with the same toast.
            new File(folder, "app-1.1.apk").delete();
            updater.new CheckVersionTask(main).execute();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positive_button) != null);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.positive_button).performClick();
            waitFor(() -> context.getString(R.string.download_update_apk_failed).equals(toast()));
        }
        // A server version equal to the installed one shows the no-update text in the dialog.
        try (UpdateServer server = new UpdateServer(folder, "1.0", "none.apk")) {
            System.setProperty("update.server_url", server.url());
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            new AppUpdater(main).new CheckVersionTask(main).execute();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content) != null
                    && context.getString(R.string.no_need_update).equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content)).getText().toString()));
        }
        // A version string that is not made only of digits and dots ends in the no-update toast
        // instead of the dialog.
        try (UpdateServer server = new UpdateServer(folder, "1.x", "none.apk")) {
            System.setProperty("update.server_url", server.url());
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            new AppUpdater(main).new CheckVersionTask(main).execute();
            waitFor(() -> context.getString(R.string.no_need_update).equals(toast()));
        }
    }
}
