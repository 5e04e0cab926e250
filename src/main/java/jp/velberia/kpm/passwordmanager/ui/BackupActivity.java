/*
 * Backs up the password store's tables to Google Drive and restores them, behind a Google sign-in.
 * onCreate checks whether the last signed-in account holds the drive.appdata scope. If it does
 * not, onCreate starts sign-in, and a successful result recreates the screen; if it does, onCreate
 * builds a Drive client and wraps it in driveHelper, which both sync actions need. After
 * confirmation, export serializes ten tables with Gson, encrypts each with AesCrypto, queues
 * uploads of the photo files and hands the encrypted blocks to BackupWriter; import runs
 * DriveDownloader. Both run as tasks on driveHelper.drive, report percentages through
 * ActivityHandler into progressDialog, and deliver their results to callbacks on the main thread.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.cleaner.optimize_oem0.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import app.passwords.MemoInfoDao;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.Preconditions;
import com.google.api.services.drive.Drive;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import analytics.Analytics;
import app.backup.AesCrypto;
import app.backup.BackupWriter;
import app.backup.DriveDownloader;
import app.backup.DriveFileLookup;
import app.backup.DriveHelper;
import app.dialog.callbacks.BackupExceptionHandler;
import app.dialog.callbacks.BackupFailureCallback;
import app.dialog.callbacks.BackupReadCallback;
import app.dialog.callbacks.BackupSuccessCallback;
import app.dialog.callbacks.BackupUploadLogger;
import app.dialog.callbacks.BackupUploadSuccessLogger;
import app.dialog.callbacks.BaseToolbarActivity;
import app.passwords.AccountInfoDao;
import app.ui.dialog.BackupMessageDialog;
import app.ui.dialog.PushNotifyDialog;

import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;

public class BackupActivity extends BaseToolbarActivity implements View.OnClickListener {
	public static final int DEFAULT_FLAG = 0;

	/**
	 * Carries progress percentages into progressDialog. handleMessage reads progressDialog, so it
	 * must be set before any message arrives; both confirm handlers create the dialog before they
	 * send to or hand out this handler.
	 */
	public final ActivityHandler handler = new ActivityHandler(this);
	public AccountInfoDao accountInfoDao;
	/**
	 * Replaced by a new dialog on each confirmed export or import.
	 */
	public PushNotifyDialog progressDialog;
	/**
	 * Built in onCreate on every start, even when sign-in is still needed; the sign-out button
	 * uses it.
	 */
	public GoogleSignInClient signInClient;
	/**
	 * Set only in the signed-in branch of onCreate and null until then; both confirmed actions
	 * read its drive executor.
	 */
	public DriveHelper driveHelper;
	public MemoInfoDao memoInfoDao;

	/**
	 * Holds the activity weakly, so a message still queued after the screen is gone does not keep
	 * it alive; such a message is dropped.
	 */
	public static final class ActivityHandler extends Handler {
		public final WeakReference<BackupActivity> activityRef;

		public ActivityHandler(BackupActivity activity) {
			activityRef = new WeakReference<BackupActivity>(activity);
		}

		@Override
		public final void handleMessage(Message message) {
			System.out.println(message);
			if (activityRef.get() == null) {
				return;
			}
			BackupActivity activity = activityRef.get();
			// message.what is the percent itself: sending 20 shows the progress text ending in
			// 20%.
			int progress = message.what;
			activity.progressDialog.setContent(String.format("同期中... %d%%", progress));
		}
	}

	/**
	 * Shows the restore-failed text and the no-internet warning joined into one message under an
	 * empty title; OK only dismisses it.
	 */
	public final void showRestoreFailedDialog() {
		final BackupMessageDialog dialog = new BackupMessageDialog(this);
		dialog.setTitle("");
		dialog.setContent(this.getString(R.string.msg_restore_failed) + this.getString(R.string.warning_no_internet));
		dialog.setOkListener(new DismissDialogListener(dialog));
		dialog.show();
	}

	/**
	 * Export and import first show a confirmation dialog and do their work only in its OK handler,
	 * which is attached after the switch. Sign-out and unknown ids return early and never show
	 * that dialog.
	 */
	@Override
	public void onClick(View v) {
		final BackupMessageDialog messageDialog = new BackupMessageDialog(this);
		View.OnClickListener confirmHandler;
		switch (v.getId()) {
		case R.id.backup_export_button: {
			Log.d("BackupActivity", "backup export");
			String saveText = this.getString(R.string.save_button);
			// For export, the OK button is relabelled with the save text.
			messageDialog.okButton.setText(saveText);
			messageDialog.setTitle("");
			messageDialog.setContent(this.getString(R.string.warning_backup));
			confirmHandler = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation closes before the progress dialog opens. Hiding both
					// buttons and disabling cancel keeps the user from closing the progress dialog
					// while the sync runs.
					messageDialog.dismiss();
					BackupActivity activity = BackupActivity.this;
					activity.progressDialog = new PushNotifyDialog(activity);
					String appName = activity.getString(R.string.app_name);
					activity.progressDialog.titleView.setText(appName);
					activity.progressDialog.setContent("同期中... 0%");
					activity.progressDialog.positiveButton.setVisibility(View.GONE);
					activity.progressDialog.negativeButton.setVisibility(View.GONE);
					activity.progressDialog.show();
					activity.progressDialog.dialog.setCancelable(false);

					// All ten tables are read synchronously on the main thread before anything is
					// sent; an empty table serializes as [].
					ArrayList accountList = activity.accountInfoDao.getAllAccounts();
					ArrayList categoryList = activity.accountInfoDao.getAllCategories();
					ArrayList bankList = activity.memoInfoDao.getAllBankInfo();
					ArrayList contactList = activity.memoInfoDao.getAllContactInfo();
					ArrayList creditList = activity.memoInfoDao.getAllCreditInfo();
					ArrayList memberList = activity.memoInfoDao.getAllMemberInfo();
					ArrayList passportList = activity.memoInfoDao.getAllPassportInfo();
					ArrayList othersList = activity.memoInfoDao.getAllOthersInfo();
					ArrayList photoInfoList = activity.memoInfoDao.getAllPhotoInfo();
					ArrayList mynumberInfoList = activity.memoInfoDao.getAllMynumberInfo();

					ActivityHandler handler = activity.handler;
					// 10% after reading and 20% before the file uploads. BackupWriter is handed
					// the same handler for the later steps.
					handler.sendEmptyMessage(10);
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Dates in the records are written in this fixed pattern, so a reader of the
					// backup has to parse the same one.
					gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
					Gson gson = gsonBuilder.create();
					String accountJson = gson.toJson(accountList);
					String categoryJson = gson.toJson(categoryList);
					String bankJson = gson.toJson(bankList);
					String memberJson = gson.toJson(memberList);
					String contactJson = gson.toJson(contactList);
					String creditJson = gson.toJson(creditList);
					String passportJson = gson.toJson(passportList);
					String othersJson = gson.toJson(othersList);
					String photoInfoJson = gson.toJson(photoInfoList);
					String mynumberInfoJson = gson.toJson(mynumberInfoList);
					Log.d("BackupActivity", "size:" + bankList.size());
					Log.d("BackupActivity", "upload photoInfo size:" + photoInfoList.size());
					try {
						// Each JSON text is encrypted separately, giving one ciphertext per table.
						accountJson = AesCrypto.encrypt(accountJson);
						categoryJson = AesCrypto.encrypt(categoryJson);
						bankJson = AesCrypto.encrypt(bankJson);
						memberJson = AesCrypto.encrypt(memberJson);
						contactJson = AesCrypto.encrypt(contactJson);
						creditJson = AesCrypto.encrypt(creditJson);
						passportJson = AesCrypto.encrypt(passportJson);
						othersJson = AesCrypto.encrypt(othersJson);
						photoInfoJson = AesCrypto.encrypt(photoInfoJson);
						mynumberInfoJson = AesCrypto.encrypt(mynumberInfoJson);
					} catch (Exception e) {
						Log.e("BackupActivity", e.getMessage());
						// Nothing goes up unencrypted: the backup ends as failed.
						new BackupFailureCallback(activity).onFailure(e);
						return;
					}
					// This order is the order of the blocks passed to BackupWriter. Member comes
					// before contact here, unlike the read order above, and changing the order
					// changes which block sits at which index.
					ArrayList<String> allData = new ArrayList();
					allData.add(accountJson);
					allData.add(categoryJson);
					allData.add(bankJson);
					allData.add(memberJson);
					allData.add(contactJson);
					allData.add(creditJson);
					allData.add(passportJson);
					allData.add(othersJson);
					allData.add(photoInfoJson);
					allData.add(mynumberInfoJson);
					// Photo files are taken from the app's external Pictures folder, using the
					// file name stored in each record.
					File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					handler.sendEmptyMessage(20);
					// One Drive task is started per photo, and UploadSuccessListener gets the
					// index and the whole list. The file tasks only have success listeners, and
					// none of them is awaited before the data upload below starts.
					for (int i = 0; i < photoInfoList.size(); i++) {
						String fileName = ((PhotoInfo) photoInfoList.get(i)).getFileName();
						File f = new File(dir, fileName);
						Log.i("BackupActivity", fileName);
						Task task = Tasks.call(
								activity.driveHelper.drive, new DriveFileLookup(activity.driveHelper, fileName, f));
						UploadSuccessListener listener = new UploadSuccessListener(activity, fileName, i, photoInfoList);
						Executor executor = TaskExecutors.MAIN_THREAD;
						task.addOnSuccessListener(executor, listener);
					}
					for (int j = 0; j < mynumberInfoList.size(); j++) {
						MynumberInfo info = (MynumberInfo) mynumberInfoList.get(j);
						String filename = info.getFileName();
						// A my-number record holds two image file names; each is uploaded only
						// when it is not empty.
						if (!filename.isEmpty()) {
							File f = new File(dir, filename);
							Log.i("BackupActivity", filename);
							Task task = Tasks.call(
									activity.driveHelper.drive, new DriveFileLookup(activity.driveHelper, filename, f));
							BackupUploadSuccessLogger listener = new BackupUploadSuccessLogger(filename);
							Executor executor = TaskExecutors.MAIN_THREAD;
							task.addOnSuccessListener(executor, listener);
						}
						String backFilename = info.getFileName2();
						if (!backFilename.isEmpty()) {
							File f = new File(dir, backFilename);
							Log.i("BackupActivity", backFilename);
							Task task = Tasks.call(
									activity.driveHelper.drive, new DriveFileLookup(activity.driveHelper, backFilename, f));
							BackupUploadLogger listener = new BackupUploadLogger(backFilename);
							Executor executor = TaskExecutors.MAIN_THREAD;
							task.addOnSuccessListener(executor, listener);
						}
					}
					DriveHelper driveHelper = activity.driveHelper;
					// The encrypted blocks go up in a single BackupWriter task on the Drive
					// executor. Its result and any failure reach the success and failure callbacks
					// on the main thread.
					Task task = Tasks.call(driveHelper.drive, new BackupWriter(driveHelper, allData, handler));
					BackupSuccessCallback listener = new BackupSuccessCallback(activity);
					Executor executor = TaskExecutors.MAIN_THREAD;
					task.addOnSuccessListener(executor, listener);
					BackupFailureCallback failureCallback = new BackupFailureCallback(activity);
					task.addOnFailureListener(executor, failureCallback);
				}
			};
			break;
		}

		case R.id.backup_import_button: {
			Log.d("BackupActivity", "backup import");
			String restoreText = this.getString(R.string.btn_restore);
			messageDialog.okButton.setText(restoreText);
			messageDialog.setTitle("");
			// The restore confirmation joins two messages into one text.
			messageDialog.setContent(this.getString(R.string.msg_restore) + this.getString(R.string.warning_restore));
			confirmHandler = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDialog.dismiss();
					BackupActivity activity = BackupActivity.this;
					activity.progressDialog = new PushNotifyDialog(activity);
					String appName = activity.getString(R.string.app_name);
					activity.progressDialog.titleView.setText(appName);
					activity.progressDialog.setContent("同期中... 0%");
					activity.progressDialog.positiveButton.setVisibility(View.GONE);
					activity.progressDialog.negativeButton.setVisibility(View.GONE);
					activity.progressDialog.show();
					activity.progressDialog.dialog.setCancelable(false);
					DriveHelper driveHelper = activity.driveHelper;

					// DriveDownloader is given the handler for progress. The downloaded result
					// goes to BackupReadCallback and errors go to BackupExceptionHandler, both on
					// the main thread.
					Task task = Tasks.call(
							driveHelper.drive, new DriveDownloader(driveHelper, activity.handler));

					BackupReadCallback listener = new BackupReadCallback(activity);
					Executor executor = TaskExecutors.MAIN_THREAD;
					task.addOnSuccessListener(executor, listener);
					BackupExceptionHandler failureCallback = new BackupExceptionHandler(activity);
					task.addOnFailureListener(executor, failureCallback);
				}

			};
			break;
		}

		case R.id.sign_out_button:
			// OnCompleteListener fires on success and on failure, so the screen closes once
			// sign-out ends either way.
			signInClient.signOut()
					.addOnCompleteListener(this, new OnCompleteListener<Void>() {
						@Override
						public final void onComplete(Task<Void> task) {
							BackupActivity.this.finish();
						}
					});
			return;

		default:
			return;
		}

		messageDialog.setOkListener(confirmHandler);
		messageDialog.show();
	}

	/**
	 * Returns from the sign-in started in onCreate: once signed in, the screen is built again with
	 * the new account; a cancelled sign-in closes it.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// recreate runs onCreate again, which then finds the granted scope and builds the
				// Drive client.
				recreate();
			} else {
				finish();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		setToolbarTitle(this.getString(R.string.setting_security_item_backup));
		enableHomeUp();
		findViewById(R.id.backup_export_button).setOnClickListener(this);
		findViewById(R.id.backup_import_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		this.accountInfoDao = new AccountInfoDao(getBaseContext());
		this.memoInfoDao = new MemoInfoDao(getBaseContext());

		// Sign-in asks for the email and both Drive scopes, but only drive.appdata is checked
		// below to decide whether sign-in is needed.
		GoogleSignInOptions.Builder boptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		boptions.requestEmail();
		boptions.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
		boptions.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
		GoogleSignInOptions signInOptions = boptions.build();
		this.signInClient = GoogleSignIn.getClient(this, signInOptions);
		Scope[] requiredScopes = new Scope[] { new Scope("https://www.googleapis.com/auth/drive.appdata") };
		GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
		boolean hasScopes = false;
		// With no saved account, hasScopes stays false and sign-in starts.
		if (signInAccount == null) {

		} else {

			Set<Scope> required = new HashSet<>();
			Collections.addAll(required, requiredScopes);
			Set<Scope> granted = new HashSet<>(signInAccount.getGrantedScopes());
			// The scopes are compared as sets, so their order and any extra granted scopes don't
			// matter.
			hasScopes = granted.containsAll(required);
		}
		if (!hasScopes) {
			Log.d("BackupActivity", "request SignIn");
			Intent intent = this.signInClient.getSignInIntent();
			// Request code 1 is the one onActivityResult handles.
			this.startActivityForResult(intent, 1);
		} else {

			// Builds the credential's scope string: the prefix "oauth2: " followed by both scope
			// URIs joined by single spaces, with no trailing space.
			List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/drive.file", "https://www.googleapis.com/auth/drive.appdata");
			String url = "oauth2: ";
			// The list is fixed with two entries, so this argument check passes.
			Preconditions.checkArgument(!(scopes == null || !scopes.iterator().hasNext()));
			StringBuilder scopeBuilder = new StringBuilder(url);
			String scopeSeparator = String.valueOf(' ');
			scopeSeparator.getClass();
			Iterator iter = scopes.iterator();
			StringBuilder sb = new StringBuilder();
			// StringBuilder never throws IOException; the catch exists only because
			// Appendable.append declares it.
			try {
				if(iter.hasNext()) {
					while(true) {
						Object next = iter.next();
						next.getClass();
						((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
						if (!iter.hasNext()) {
							break;
						}
						((Appendable) sb).append((CharSequence) scopeSeparator);
					}

				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			scopeBuilder.append(sb.toString());
			String scope = scopeBuilder.toString();
			// The credential fetches tokens for the account selected below.
			GoogleAccountCredential uCredential = new GoogleAccountCredential(this, scope);
			Account account = null;
			// The account is named by the sign-in email with type com.google; with no email it
			// stays null.
			if(signInAccount.getEmail() == null) {

			} else {
				account = new Account(signInAccount.getEmail(), "com.google");

			}
			uCredential.setSelectedAccount(account);
			StringBuilder accountLog = new StringBuilder("getAccount:");
			// The same account is built again for the log line.
			if(signInAccount.getEmail() == null) {

			} else {
				account = new Account(signInAccount.getEmail(), "com.google");

			}
			Log.d("BackupActivity", accountLog.append(account.toString()).toString());
			Log.d("BackupActivity", "package:"+getPackageName());
			// The Drive client uses the plain Java HTTP transport and Gson for JSON.
			Drive.Builder dBuilder = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), uCredential);
			dBuilder.setApplicationName(this.getString(R.string.app_name));
			// The Drive server's address is a setting (system property drive.root_url).
			dBuilder.setRootUrl(System.getProperty("drive.root_url", Drive.DEFAULT_ROOT_URL));
			Drive service = dBuilder.build();
			// Screen analytics is recorded only in this branch, so a visit that first needs
			// sign-in is counted after the recreate.
			this.driveHelper = new DriveHelper(service, this);
			Analytics.trackScreen(this.getBaseContext(), this.getClass().getSimpleName());
		}
	}
}
