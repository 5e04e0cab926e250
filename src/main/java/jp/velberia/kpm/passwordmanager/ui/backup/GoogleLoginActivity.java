/*
 * Google sign-in step reached from the backup settings, with a toolbar title and up navigation.
 * onCreate builds sign-in options with an ID token, the email and the Drive file and app-data
 * scopes. A user who is already signed in is sent straight to BackupActivity and this screen
 * closes. Otherwise the sign-in button launches Google's intent. onActivityResult, matching
 * RC_SIGN_IN, opens the backup screen on success or shows a single-button failure dialog.
 */
package jp.velberia.kpm.passwordmanager.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.cleaner.optimize_oem0.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity;

import app.ui.dialog.BackupMessageDialog;

import device.DeviceChecker;

import app.dialog.callbacks.BaseToolbarActivity;

import app.dialog.callbacks.ThirdpartyLoginClickListener;

public class GoogleLoginActivity extends BaseToolbarActivity implements View.OnClickListener {

    //Googleサインイン
    private static final String TAG = "GoogleLoginActivity";
    public static final int DEFAULT_VALUE = 0;
    /**
     * The request code shared by startActivityForResult in onClick and the check in
     * onActivityResult; changing only one of them drops the sign-in result.
     */
    private static final int RC_SIGN_IN = 1;//サインイン完了時のリクエストコード
    /**
     * Assigned in onCreate, and onClick needs it to build the sign-in intent.
     */
    public GoogleSignInClient signInClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);
        setToolbarTitle("バックアップ設定");
        enableHomeUp();
        // レイアウト設定 ログインボタン
        View signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        // 取得権限の指定
        GoogleSignInOptions options = getGoogleSignInOptions();
        // クライアントの取得
        signInClient = GoogleSignIn.getClient(this, options);
        FirebaseAuth.getInstance();

        //ログイン状態チェック trueなら直接backupsetにとばす
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // With a cached account the button is never shown, and finish removes this screen so that
        // back from the backup screen skips it.
        if (account != null) {
            Intent backupIntent = new Intent(getBaseContext(), BackupActivity.class);//認証成功でバックアップページに遷移する
            startActivity(backupIntent);
            finish();
        }
    }

    /**
     * Starts from DEFAULT_SIGN_IN and adds an ID token for the client id kept in resources, the
     * email, and the drive.file and drive.appdata scopes. Either branch of the channel test
     * returns a built, non-null options object.
     */
    private GoogleSignInOptions getGoogleSignInOptions() {
        GoogleSignInOptions options = null;
        // 取得権限の指定
        if (DeviceChecker.channel == 102) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestIdToken(getString(R.string.google_request_token));
            builder.requestEmail();
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            options = builder.build();
        } else {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestIdToken(getString(R.string.google_request_token));
            builder.requestEmail();
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            options = builder.build();
        }
        return options;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Only the sign-in button is handled; other ids do nothing.
        switch (id) {
            // Googleログインボタンが押されたかどうかの監視
            case R.id.sign_in_button:
                Intent signInIntent = signInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int retcode, Intent data) {
        super.onActivityResult(requestCode, retcode, data);
        // Results for any other request code are left to the superclass.
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult,result code=" + retcode);
            // The task is read from data whatever retcode says, so a failed or cancelled sign-in
            // shows up as the ApiException below.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);//サインインの結果をtaskに入れる
            try {
                // If getResult throws ApiException, the failure dialog is shown instead. On success this activity
                // is not finished, so back returns here.
                GoogleSignInAccount account = task.getResult(ApiException.class);//自身のアカウント情報？を取得
                Log.d(TAG, "sign in success：" + account.getEmail());
                Intent backupIntent = new Intent(getBaseContext(), BackupActivity.class);//認証成功でバックアップページに遷移する
                startActivity(backupIntent);
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode() + "\n" + e.getMessage() + "\n" + e.toString());
                BackupMessageDialog dialog = new BackupMessageDialog(this);
                dialog.setTitle("ログイン失敗");
                dialog.setContent(getString(R.string.msg_login_failed));
                // Leaves OK as the only button, and its listener receives the dialog.
                dialog.cancelButton.setVisibility(View.GONE);
                dialog.setOkListener(new ThirdpartyLoginClickListener(dialog));
                dialog.show();
            }
        }
    }

    // backボタン
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The item still goes to the superclass after finish.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
