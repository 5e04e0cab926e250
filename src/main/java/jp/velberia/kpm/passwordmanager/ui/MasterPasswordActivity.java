/*
 * Gates either the app start or an autofill authentication request behind the stored master
 * password or a fingerprint. onCreate reads the "AppStartAuth" extra and, when the "fingerprint"
 * preference is on, builds a FingerprintKeyManager from a FingerprintCipherInit keyed "key1", with
 * this activity as its listener. Taps go through onClick. A submitted password is compared with
 * the stored "MasterPassword" preference, and the fingerprint button prepares a key and cipher,
 * then shows a prompt whose outcome returns through the FingerprintListener callbacks. On success
 * either MainActivity opens or buildAutofillResult fills mResultIntent, and finish turns that
 * field into RESULT_OK or RESULT_CANCELED.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AutofillFields;
import app.auth.AutofillResponseBuilder;
import app.auth.PhoneSafePrefs;
import app.auth.StructureParser;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import app.callback.FingerprintListener;
import app.biometric.FingerprintCompat;
import app.fingerprint.BiometricAuthenticator;
import app.fingerprint.FingerprintCipherInit;
import app.fingerprint.FingerprintDialogLauncher;
import app.fingerprint.FingerprintKeyManager;
import model.FieldCollection;
import app.ui.FingerprintPrompt;
import accounts.AccountRegistry;
import analytics.Analytics;

/**
 * Screen that unlocks the app or an autofill request with the master password or a fingerprint.
 */
public class MasterPasswordActivity extends AppCompatActivity implements View.OnClickListener,
        FingerprintListener{
    public static int sInstanceCount;
    public EditText mMasterPasswordInputView;
    public PhoneSafePrefs pref;
    public FingerprintKeyManager mManager;
    /**
     * Result handed back by finish: non-null means RESULT_OK with this Intent, null means
     * RESULT_CANCELED. Only buildAutofillResult sets it, and a wrong password clears it again.
     */
    public Intent mResultIntent;
    /**
     * True when launched with the "AppStartAuth" extra. After a successful unlock it picks between
     * opening MainActivity and answering the autofill request.
     */
    public boolean mFromAppStart = false;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_password);

        mFromAppStart = getIntent().getBooleanExtra("AppStartAuth", false);
        TextView forgetPwdButton = findViewById(R.id.forgot_pwd_button);
        forgetPwdButton.setOnClickListener(this);
        Button submitPwdButton = findViewById(R.id.submit_password_button);
        submitPwdButton.setOnClickListener(this);
        Button fpButton = findViewById(R.id.fingerprint_button);


        mMasterPasswordInputView = findViewById(R.id.masterpassword);

        pref = PhoneSafePrefs.getInstance(getBaseContext());

        // mManager is only assigned in the else branch, and only that branch wires the fingerprint
        // button. The fingerprint case in onClick dereferences mManager, so it depends on the
        // button staying hidden whenever the preference is false.
        if (!pref.getBoolean("fingerprint", false)) {
            fpButton.setVisibility(View.GONE);
        } else {
            fpButton.setOnClickListener(this);

            // Register cipher.
            FingerprintCipherInit fpInit = new FingerprintCipherInit();
            fpInit.keyName = "key1";
            fpInit.listener = this;
            FingerprintKeyManager manager = new FingerprintKeyManager();
            // Each value is copied only when FingerprintCipherInit holds one, so a null leaves the
            // manager's own field as it was. keyName and listener were set just above, so those
            // two are always copied.
            KeyStore keyStore = fpInit.keyStore;
            if (keyStore != null) {
                manager.keyStore = keyStore;
            }
            KeyGenerator keyGenerator = fpInit.keyGenerator;
            if (keyGenerator != null) {
                manager.keyGenerator = keyGenerator;
            }
            Cipher cipher = fpInit.cipher;
            if (cipher != null) {
                manager.cipher = cipher;
            }
            if (!TextUtils.isEmpty(fpInit.keyName)) {
                manager.keyName = fpInit.keyName;
            }
            FingerprintListener listener = fpInit.listener;
            if (listener != null) {
                manager.listener = listener;
            }
            mManager = manager;
        }

        // If no secret question key exists, do not show link.
        if (pref.getSecretAnswers() == null) {
            forgetPwdButton.setVisibility(View.GONE);
        }

        Analytics.trackScreen(getBaseContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fingerprint_button:
                Cipher cipher = mManager.cipher;
                String keyName = mManager.keyName;
                // A failure while constructing FingerprintCompat is swallowed, so the manager is
                // handed null instead of the click throwing.
                FingerprintCompat fpManager = null;
                try {
                    fpManager = new FingerprintCompat(this);
                } catch (Throwable t) {
                    // Ignored.
                }

                try {
                    mManager.fingerprintManager = fpManager;

                    // 指紋が登録されていないデバイス
                    if (!mManager.isFingerprintAvailable(getBaseContext())) {

                        // The listener was set to this activity in onCreate, so this shows the
                        // "unregistered" toast and returns before the key store is touched.
                        FingerprintListener listener = mManager.listener;
                        if (listener != null) {
                            listener.onFingerprintUnregistered();
                        }
                        return;
                    }

                    // 既存のキーを取得
                    mManager.keyStore.load(null);
                    SecretKey key = (SecretKey)mManager.keyStore.getKey(keyName, null);

                    // キーを再生成
                    mManager.createKey(keyName);

                    // 暗号の初期化
                    key = (SecretKey) mManager.keyStore.getKey(keyName, null);

                    // The cipher is put in encrypt mode with the key that createKey just stored
                    // under keyName. Below API 28 this cipher goes to the dialog.
                    if (key != null) {
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                    }

                    FingerprintPrompt dialog;
                    // API 28 and above use BiometricAuthenticator, which is not given the cipher.
                    // Older releases use FingerprintDialogLauncher, which receives the cipher and
                    // the fingerprint manager.
                    if (Build.VERSION.SDK_INT >= 28) {
                        dialog = new BiometricAuthenticator(
                                this, mManager.listener);
                    } else if (Build.VERSION.SDK_INT < 28) {
                        dialog = new FingerprintDialogLauncher(
                                this, cipher, mManager.fingerprintManager, mManager.listener);
                    } else {
                        FingerprintListener listener = mManager.listener;
                        if (listener != null) {
                            listener.onUnavailable();
                        }
                        return;
                    }

                    // The prompt reports back through onSuccess, onFailure and the other
                    // FingerprintListener methods below, not through a return value.
                    dialog.show();
                } catch (CertificateException | IOException | InvalidKeyException | KeyStoreException
                        | NoSuchAlgorithmException | UnrecoverableKeyException e) {
                    // Key store and cipher errors are only logged: no prompt appears and the
                    // screen stays open.
                    e.printStackTrace();
                }
                break;
            case R.id.forgot_pwd_button:{
                Intent i = new Intent(this, SecretQuestionActivity.class);
                startActivity(i);
                break;
            }
            case R.id.submit_password_button:{
                String wrongPasswordMessage = getString(R.string.msg_wrong_password);
                String passwd = mMasterPasswordInputView.getText().toString();
                // Exact, case-sensitive comparison of the typed text with the stored preference.
                String masterPassword = pref.getString("MasterPassword", "");
                if(passwd.equals(masterPassword)) {
                    if (mFromAppStart) {
                        Intent intent = new Intent(this, MainActivity.class);
                        // CLEAR_TASK together with NEW_TASK makes MainActivity the root of a fresh
                        // task, so Back cannot return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        buildAutofillResult();
                    }
                    // Runs on both success paths. In the autofill path, buildAutofillResult has
                    // just set mResultIntent, so finish reports RESULT_OK.
                    finish();
                }else{
                    Log.w("MasterPasswordActivity", "Failed auth.");
                    Toast.makeText(this, wrongPasswordMessage, Toast.LENGTH_SHORT).show();
                    // Clearing the field ensures that a finish after a failed attempt reports
                    // RESULT_CANCELED.
                    mResultIntent = null;
                }
                break;
            }
        }
    }

    @Override
    public final void finish() {
        // Every way out of the activity, including Back, passes through here, so the caller always
        // receives exactly one result code.
        if (mResultIntent != null) {
            setResult(Activity.RESULT_OK, mResultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        super.finish();
    }

    /**
     * Builds the Intent that will be returned to the Autofill Framework.
     */
    public final void buildAutofillResult() {
        final Intent intent = getIntent();
        // "for_response" defaults to true, which returns a whole FillResponse. False returns a
        // single Dataset for the account named by the "dataset_name" extra.
        boolean forResponse = intent.getBooleanExtra("for_response", true);
        final AssistStructure structure = intent.getParcelableExtra(
                AutofillManager.EXTRA_ASSIST_STRUCTURE);

        // A missing assist structure is only logged; parsing still goes ahead with the null
        // structure.
        if (structure == null) {
            Log.i("MasterPasswordActivity", intent.getExtras().toString());
        }

        StructureParser parser = new StructureParser(structure);
        parser.parseStructure(true);
        AutofillFields fields = parser.fields;

        mResultIntent = new Intent();

        // Creates the shared AccountRegistry singleton lazily on first use.
        if (AccountRegistry.instance == null) {
            AccountRegistry.instance = new AccountRegistry();
        }
        HashMap<String,FieldCollection> fieldsMap = AccountRegistry.instance.loadAccounts(this);
        if (forResponse) {
            FillResponse response = AutofillResponseBuilder.buildFillResponse(this, false, fields, fieldsMap);
            mResultIntent.putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, response);
        } else {
            String name = intent.getStringExtra("dataset_name");
            // get returns null when no saved entry has that name, and that null is passed to
            // buildDataset.
            FieldCollection fromDB = fieldsMap.get(name);
            Dataset dataset = AutofillResponseBuilder.buildDataset(
                    this, fields, fromDB, false);
            mResultIntent.putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, dataset);
        }
    }

    /**
     * 指紋入力待機状態
     */
    public final void onFingerprintIdle() {
    }

    /**
     * 指紋認証成功
     */
    @Override
    public final void onSuccess() {
        Toast.makeText(this, getString(R.string.fingerprint_verify_success), Toast.LENGTH_SHORT).show();

        if (mFromAppStart) {
            // Unlike the password path, no task flags are set here. This screen still leaves the
            // back stack through finish.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            buildAutofillResult();
        }
        finish();
    }

    /**
     * 指紋認証失敗
     */
    @Override
    public final void onFailure() {
        // A failed match only shows a toast. mResultIntent is untouched and the prompt's own
        // handling decides whether the user can retry.
        Toast.makeText(this, getString(R.string.fingerprint_verify_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * 指紋読み取り非対応端末
     */
    @Override
    public final void onUnavailable() {
        Toast.makeText(this, getString(R.string.fingerprint_verify_unsupported), Toast.LENGTH_SHORT).show();
    }

    /**
     * 指紋が登録されていないデバイス
     */
    @Override
    public final void onFingerprintUnregistered() {
        Toast.makeText(this, getString(R.string.fingerprint_verify_unregistered), Toast.LENGTH_SHORT).show();
    }
}
