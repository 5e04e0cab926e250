/*
 * Offers Google sign-in ahead of backup, asking for an ID token, the email and two Drive scopes. A
 * user who is already signed in goes straight to BackupActivity and this screen closes. Otherwise
 * the sign-in button launches Google's sign-in intent, and the result returns in onActivityResult
 * under RC_SIGN_IN. Success opens the backup screen, failure shows a single-button dialog, and the
 * skip text just closes this screen.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cleaner.optimize_oem0.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.dialog.BackupMessageDialog;

import analytics.Analytics;

import device.DeviceChecker;

import app.dialog.callbacks.ThirdpartyLoginClickListener;

public class ThirdpartyLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ThirdpartyLoginActivity";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Must match the code passed to startActivityForResult in onClick, or onActivityResult ignores
     * the sign-in result.
     */
    private static final int RC_SIGN_IN = 1;//サインイン完了時のリクエストコード
    /**
     * Set in onCreate before any click can reach onClick, which needs it to build the sign-in
     * intent.
     */
    public GoogleSignInClient signInClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thirdparty_login);

        // レイアウト設定 ログインボタン
        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setOnClickListener(this);

        TextView tvSkip = findViewById(R.id.permission_skip_textview);
        tvSkip.setOnClickListener(this);

        // The options must exist before getClient, because the client carries these scopes into
        // every sign-in intent it creates.
        GoogleSignInOptions options = getGoogleSignInOptions();

        // クライアントの取得
        signInClient = GoogleSignIn.getClient(this, options);
        FirebaseAuth.getInstance();

        //ログイン状態チェック trueなら直接backupsetにとばす
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // With a cached account the user never sees the button. finish() does not return from
        // onCreate, so the analytics event below is still sent.
        if (account != null) {
            Intent backupIntent = new Intent(getBaseContext(), BackupActivity.class);
            startActivity(backupIntent);
            finish();
        }

        Analytics.sendEvent(getBaseContext(), getClass().getSimpleName());
    }

    /**
     * Starts from DEFAULT_SIGN_IN and adds an ID token for the client id kept in resources, the
     * email, and the drive.file and drive.appdata scopes. Either branch of the channel test
     * returns a built, non-null options object.
     */
    private GoogleSignInOptions getGoogleSignInOptions() {
        GoogleSignInOptions options = null;
        if(DeviceChecker.channel == 102) {
            // 取得権限の指定
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestIdToken(getString(R.string.google_request_token));
            builder.requestEmail();
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            options = builder.build();
        }else {
            // 取得権限の指定
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            builder.requestIdToken(getString(R.string.google_request_token));
            builder.requestEmail();
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
            builder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
            options = builder.build();
        }
        return  options;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        // Any other view id falls through with no effect.
        switch (id) {
            // Googleログインボタンが押されたかどうかの監視
            case R.id.sign_in_button:
                Intent signInIntent = signInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
            case R.id.permission_skip_textview:
                // Closes without signing in and returns to whichever screen started this one.
                ThirdpartyLoginActivity.this.finish();
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass call above.
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult,result code="+resultCode);
            // The task is read from data whatever resultCode says, so a failed or cancelled
            // sign-in surfaces as the ApiException below.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);//サインインの結果をtaskに入れる
            try {
                // If getResult throws ApiException, the failure dialog is shown instead. On success this activity
                // is not finished, so back returns here.
                GoogleSignInAccount account = task.getResult(ApiException.class);//自身のアカウント情報？を取得
                Log.d(TAG, "sign in success："+account.getEmail());
                Intent backupIntent = new Intent(getBaseContext(), BackupActivity.class);//認証成功でバックアップページに遷移する
                startActivity(backupIntent);
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode()+"\n"+e.getMessage()+"\n"+e.toString());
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

}
