/*
 * Runs the backup screens with Google sign-in supplied by the PlayServices shadow and Drive calls
 * sent to a DriveServer created for each test. Helpers sign in and fill every table with one
 * record plus two small pictures. Export and restore are run by pressing through the confirmation
 * dialog, then polling the latest dialog's text until a result appears. The tests cover the
 * sign-in screens, the encrypted upload and its replacement of earlier files, a restore onto
 * emptied tables with a broken picture, a restore that must reject a nameless account, and
 * sign-out.
 */
package jp.velberia.kpm.passwordmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import app.passwords.MemoInfoDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.backup.AesCrypto;
import app.passwords.AccountInfoDao;
import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;
import jp.velberia.kpm.passwordmanager.ui.backup.BackupSettingActivity;
import jp.velberia.kpm.passwordmanager.ui.backup.GoogleLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static testing.Screens.forgetFileProviderFolders;
import static testing.Screens.waitFor;

import standin.DriveServer;
import standin.PlayServices;

/**
 * The PlayServices shadow provides Google sign-in, and native graphics make Bitmap.compress write
 * real PNG files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AccountInfoDao accounts = new AccountInfoDao(context);
    private final MemoInfoDao memos = new MemoInfoDao(context);
    private DriveServer drive;

    @Before
    public void startDrive() throws Exception {
        drive = new DriveServer();
        // The server's root URL is published through a system property and cleared in stopDrive,
        // so no test sees another test's server.
        System.setProperty("drive.root_url", drive.rootUrl());
        // External storage is reported mounted both globally and for the app's own files
        // directory, so the pictures folder can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(context.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        forgetFileProviderFolders();
    }

    @After
    public void stopDrive() {
        System.clearProperty("drive.root_url");
        drive.close();
    }

    /** Taps the Google sign-in button: its own inner button takes the tap. */
    private static void tap(android.view.View signInButton) {
        ((android.view.ViewGroup) signInButton).getChildAt(0).performClick();
    }

    /**
     * Returns an empty string when there is no dialog or it has no content text view, so waitFor
     * conditions can be checked before any dialog appears.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.content_textview);
        return content == null ? "" : content.getText().toString();
    }

    private static void pressOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Idling the main looper runs whatever the OK button posted before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes an 8 by 6 PNG into the app's external Pictures directory under the exact name stored
     * in the table, with no extension added.
     */
    private File picture(String name) throws Exception {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private BackupActivity signedInBackup() {
        // Both Drive scopes are granted before the screen starts, so the backup screen opens with
        // an account that can reach Drive.
        PlayServices.signIn(context, "user@example.com", PlayServices.DRIVE_FILE, PlayServices.DRIVE_APPDATA);
        return Robolectric.setupActivity(BackupActivity.class);
    }

    private void fillData() throws Exception {
        AccountInfo mail = new AccountInfo();
        mail.setAppName("Mail");
        mail.setUser("alice");
        mail.setPassword("s3cret!");
        accounts.insertAccount(mail);
        accounts.insertCategory("Work");
        OthersInfo note = new OthersInfo();
        note.setName("Wifi");
        note.setMemo("pass");
        memos.insertOthersInfo(note);
        PhotoInfo photo = new PhotoInfo();
        photo.setName("Receipt");
        photo.setFileName("20240101_101010");
        memos.insertPhotoInfo(photo);
        // The picture names match the file names stored in the photo and card records, so export
        // has a file to upload for each.
        picture("20240101_101010");
        MynumberInfo card = new MynumberInfo();
        card.setName("Card");
        card.setFileName("20240102_101010");
        memos.insertMynumberInfo(card);
        picture("20240102_101010");
    }

    private void export(BackupActivity backup) throws Exception {
        backup.findViewById(R.id.backup_export_button).performClick();
        assertEquals(backup.getString(R.string.warning_backup), dialogText());
        pressOk();
        assertNotNull(backup.progressDialog);
        // Waits for either the success text or any text starting with the failure message, so the
        // same helper also serves the failing run.
        waitFor(() -> dialogText().equals(backup.getString(R.string.msg_backup_success))
                || dialogText().startsWith(backup.getString(R.string.msg_backup_failed)));
        TextView progress = backup.progressDialog.rootView.findViewById(R.id.push_notify_dialog_content);
        // The progress dialog must still hold a percentage line after the run has finished.
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("同期中... [0-9]+%"));
    }

    private void restore(BackupActivity backup) throws Exception {
        backup.findViewById(R.id.backup_import_button).performClick();
        pressOk();
        // Finishes once a dialog shows text other than the restore warning, whether that is
        // success or failure.
        waitFor(() -> !dialogText().isEmpty() && !dialogText().contains(backup.getString(R.string.warning_restore)));
    }

    @Test
    public void loginScreensGoOnToBackupWhenSignedInAndReportFailures() {
        BackupSettingActivity settings = Robolectric.setupActivity(BackupSettingActivity.class);
        settings.findViewById(R.id.backup_button).performClick();
        assertEquals(GoogleLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        GoogleLoginActivity login = Robolectric.setupActivity(GoogleLoginActivity.class);
        shadowOf(login).clearNextStartedActivities();
        tap(login.findViewById(R.id.sign_in_button));
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // A cancelled result with a network error must show the login failure dialog; a successful
        // result moves on to BackupActivity.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED,
                PlayServices.signInResult(null, new Status(CommonStatusCodes.NETWORK_ERROR)));
        assertEquals(login.getString(R.string.msg_login_failed), dialogText());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                PlayServices.signInResult(PlayServices.account("user@example.com"), Status.RESULT_SUCCESS));
        assertEquals(BackupActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        ThirdpartyLoginActivity thirdparty = Robolectric.setupActivity(ThirdpartyLoginActivity.class);
        shadowOf(thirdparty).clearNextStartedActivities();
        tap(thirdparty.findViewById(R.id.sign_in_button));
        Intent again = shadowOf(thirdparty).getNextStartedActivityForResult().intent;
        shadowOf(thirdparty).receiveResult(again, Activity.RESULT_OK,
                PlayServices.signInResult(PlayServices.account("user@example.com"), Status.RESULT_SUCCESS));
        assertEquals(BackupActivity.class.getName(), shadowOf(thirdparty).getNextStartedActivity().getComponent().getClassName());

        // With an account already signed in, the login screen skips the button, forwards to
        // BackupActivity and finishes.
        PlayServices.signIn(context, "user@example.com");
        GoogleLoginActivity signedIn = Robolectric.setupActivity(GoogleLoginActivity.class);
        assertEquals(BackupActivity.class.getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signedIn.isFinishing());
    }

    @Test
    public void exportPutsEncryptedTablesAndPicturesIntoTheAppFolder() throws Exception {
        fillData();
        BackupActivity backup = signedInBackup();
        export(backup);
        assertEquals(backup.getString(R.string.msg_backup_success), dialogText());
        // Twelve files are expected after one export. The account and other-info tables come back
        // as text that AesCrypto decrypts into JSON.
        assertEquals(12, drive.files.size());
        String accountsJson = AesCrypto.decrypt(new String(drive.content("Kingsoft_Password_Manager_Info"), "UTF-8"));
        assertTrue(accountsJson, accountsJson.contains("\"appName\":\"Mail\""));
        assertTrue(AesCrypto.decrypt(new String(drive.content("Kingsoft_Password_Manager_Other_Info"), "UTF-8")).contains("Wifi"));
        assertTrue(drive.content("20240101_101010").length > 0);

        export(backup);
        // A second export leaves the count at twelve, so earlier files are replaced rather than
        // added; setting failing then makes the third export report failure.
        assertEquals(12, drive.files.size());
        drive.failing = true;
        export(backup);
        assertTrue(dialogText().startsWith(backup.getString(R.string.msg_backup_failed)));
    }

    @Test
    public void exportThenImportOnAFreshInstallGivesBackTheData() throws Exception {
        fillData();
        export(signedInBackup());
        // The card picture on the server is replaced with bytes that are not an image and the
        // local photo file is deleted. Restore must therefore download one picture and survive a
        // broken one.
        for (DriveServer.StoredFile file : drive.files.values()) {
            if (file.name.equals("20240102_101010")) {
                file.content = "not a picture".getBytes("UTF-8");
            }
        }
        accounts.deleteAllAccounts();
        accounts.deleteAllCategories();
        memos.clearOthersInfo();
        memos.clearPhotoInfo();
        memos.clearMynumberInfo();
        new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "20240101_101010").delete();

        // A new activity restores without signing in again; the sign-in made for the export is
        // still in place.
        BackupActivity backup = Robolectric.setupActivity(BackupActivity.class);
        restore(backup);
        assertEquals(backup.getString(R.string.msg_restore_success), dialogText());
        ArrayList<AccountInfo> restored = accounts.getAllAccounts();
        assertEquals("Mail/alice/s3cret!", restored.get(0).getAppName() + "/" + restored.get(0).getUser() + "/" + restored.get(0).getPassword());
        assertEquals(1, accounts.getAllCategories().size());
        assertEquals("pass", ((OthersInfo) memos.getAllOthersInfo().get(0)).getMemo());
        // The card record is restored with its file name even though its picture could not be
        // read.
        assertEquals("20240102_101010", ((MynumberInfo) memos.getAllMynumberInfo().get(0)).getFileName());
        assertTrue(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "20240101_101010").length() > 0);
        // No log message may contain the photo record's name.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("Receipt"));
        }
    }

    @Test
    public void importRefusesAnAccountWithoutAName() throws Exception {
        AccountInfo nameless = new AccountInfo();
        nameless.setPassword("x");
        accounts.insertAccount(nameless);
        BackupActivity backup = signedInBackup();
        export(backup);
        restore(backup);
        // Restore must fail with this exact message and leave the one local account in place.
        assertEquals("データ復元失敗\n最新版でもう一回バックアップしてください。", dialogText());
        assertEquals(1, accounts.countAccounts());
    }

    @Test
    public void signOutSignsOutAndClosesTheScreen() throws Exception {
        BackupActivity backup = signedInBackup();
        backup.findViewById(R.id.sign_out_button).performClick();
        waitFor(backup::isFinishing);
        // After sign-out no account is left signed in, and the screen closes.
        assertEquals(null, GoogleSignIn.getLastSignedInAccount(context));
    }
}
