package jp.velberia.kpm.passwordmanager.ui.backup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.cleaner.optimize_oem0.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.auth.FirebaseAuth;

import auth.GoogleSignInHelper;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity;

import m2.b_2;

import o3.c0_2;

import app.ui.dialog.BackupMessageDialog;

import device.DeviceChecker;

import app.dialog.callbacks.BaseToolbarActivity;

import listeners.GoogleLoginClickListener;

/**
 * Google sign-in for backup. It follows the ThirdpartyLoginActivity flow, with a toolbar and up
 * arrow but no skip link and no analytics event.
 */
public class GoogleLoginActivity extends BaseToolbarActivity implements View.OnClickListener {

    //Googleサインイン
    private static final String TAG = "GoogleLoginActivity";
    public static final int DEFAULT_VALUE = 0;
    private static final int RC_SIGN_IN = 1;//サインイン完了時のリクエストコード
    public h2.a_2 signInClient;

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
        signInClient = new h2.a_2(this, options);
        FirebaseAuth.getInstance();

        //ログイン状態チェック trueなら直接backupsetにとばす
        GoogleSignInHelper helper = GoogleSignInHelper.getInstance(this);
        GoogleSignInAccount account;
        // The account is read once under the helper's lock, so the null check and the jump below
        // use the same value.
        synchronized (helper) {
            account = helper.account;
        }
        // When already signed in, this screen finishes so it is not left behind BackupActivity.
        if (account != null) {
            Intent backupIntent = new Intent(getBaseContext(), BackupActivity.class);//認証成功でバックアップページに遷移する
            startActivity(backupIntent);
            finish();
        }
    }

    /**
     * Both branches request the same token and the drive.file and drive.appdata scopes.
     */
    private GoogleSignInOptions getGoogleSignInOptions() {
        GoogleSignInOptions options = null;
        // 取得権限の指定
        if (DeviceChecker.channel == 102) {
            GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.y);
            builder.b(getString(R.string.google_request_token));
            builder.a.add(GoogleSignInOptions.u);
            builder.c(new Scope(1, "https://www.googleapis.com/auth/drive.file"));
            builder.c(new Scope(1, "https://www.googleapis.com/auth/drive.appdata"));
            options = builder.a();
        } else {
            GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.y);
            builder.b(getString(R.string.google_request_token));
            builder.a.add(GoogleSignInOptions.u);
            builder.c(new Scope(1, "https://www.googleapis.com/auth/drive.file"));
            builder.c(new Scope(1, "https://www.googleapis.com/auth/drive.appdata"));
            options = builder.a();
        }
        return options;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        switch (id) {
            // Googleログインボタンが押されたかどうかの監視
            case R.id.sign_in_button:
                Intent signInIntent = signInClient.c();
                // The result comes back in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int retcode, Intent data) {
        super.onActivityResult(requestCode, retcode, data);
        // Other request codes go only to super.
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult,result code=" + retcode);
            c0_2<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a_2.a(data);//サインインの結果をtaskに入れる
            try {
                // If k throws b_2, the failure dialog is shown instead. On success this activity
                // is not finished, so back returns here.
                GoogleSignInAccount account = task.k(b_2.class);//自身のアカウント情報？を取得
                Log.d(TAG, "sign in success：" + account.n);
                Intent backupIntent = new Intent(getBaseContext(), BackupActivity.class);//認証成功でバックアップページに遷移する
                startActivity(backupIntent);
            } catch (b_2 e) {
                Log.w(TAG, "signInResult:failed code=" + e.k.l + "\n" + e.getMessage() + "\n" + e.toString());
                BackupMessageDialog dialog = new BackupMessageDialog(this);
                dialog.setTitle("ログイン失敗");
                dialog.setContent(getString(R.string.msg_login_failed));
                // Only the OK button is shown, and GoogleLoginClickListener handles it.
                dialog.cancelButton.setVisibility(View.GONE);
                dialog.setOkListener(new GoogleLoginClickListener(dialog));
                dialog.show();
            }
        }
    }

    // backボタン
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this screen, and the item is still passed to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
