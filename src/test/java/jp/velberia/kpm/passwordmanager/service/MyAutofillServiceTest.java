/*
 * Runs MyAutofillService under Robolectric against an AssistStructure taken from a live login
 * activity with two fields. A fill request is answered with one locked dataset per stored account,
 * whose values are shown only after the master-password screen, and a request from the app's own
 * package gets no response. A save request stores the typed login under the requesting package and
 * completes an existing account that lacks a password. A user name and a password typed on two
 * separate pages are merged into one account. All tests share an AccountInfoDao built on the same
 * application as the service.
 */
package jp.velberia.kpm.passwordmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ICancellationSignal;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.IFillCallback;
import android.service.autofill.ISaveCallback;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveRequest;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import app.passwords.AccountInfoDao;
import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboIntentSender;

@RunWith(RobolectricTestRunner.class)
public class MyAutofillServiceTest {
    /** Another app's login form. */
    public static class LoginActivity extends Activity {
        public EditText user;
        public EditText password;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout form = new LinearLayout(this);
            user = new EditText(this);
            // The username and password hints are what marks the two fields; the assertions expect
            // exactly these two field ids.
            user.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            password = new EditText(this);
            password.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
            form.addView(user);
            form.addView(password);
            setContentView(form);
        }
    }

    /**
     * Fixed autofill id passed as the focused field in every FillContext; no assertion looks at
     * it.
     */
    private static final android.view.autofill.AutofillId FOCUSED = new android.view.autofill.AutofillId(1);
    private final AccountInfoDao dao = new AccountInfoDao(RuntimeEnvironment.getApplication());
    private final MyAutofillService service = Robolectric.setupService(MyAutofillService.class);

    /**
     * Builds the structure from the running activity, then replaces its component so the service
     * sees the request as coming from packageName rather than from this test app.
     */
    private static AssistStructure structureOf(LoginActivity form, String packageName) {
        AssistStructure structure = new AssistStructure(form, true, 0);
        structure.setActivityComponent(new ComponentName(packageName, LoginActivity.class.getName()));
        return structure;
    }

    /**
     * Captures the response from onSuccess and returns it right after onFillRequest, so the
     * service must answer before onFillRequest returns. A null result means no answer or a null
     * response.
     */
    private FillResponse fill(AssistStructure structure) {
        FillResponse[] answer = {null};
        FillContext context = new FillContext(1, structure, FOCUSED);
        FillRequest request = new FillRequest(1, new ArrayList<>(Collections.singletonList(context)), new ArrayList<>(), null, 0, null, null);
        service.onFillRequest(request, new CancellationSignal(), new FillCallback(new IFillCallback.Stub() {
            @Override
            public void onCancellable(ICancellationSignal cancellation) {
            }

            @Override
            public void onSuccess(FillResponse response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int requestId, CharSequence message) {
            }
        }, 1));
        return answer[0];
    }

    @Test
    public void fillOffersStoredAccountsLockedBehindTheMasterPassword() {
        AccountInfo account = new AccountInfo();
        account.setAppName("Shop");
        account.setUser("alice");
        account.setPassword("s3cret!");
        dao.insertAccount(account);
        LoginActivity form = Robolectric.setupActivity(LoginActivity.class);

        FillResponse response = fill(structureOf(form, "com.example.shop"));
        assertEquals(1, response.getDatasets().size());
        Dataset dataset = response.getDatasets().get(0);
        assertEquals(2, dataset.getFieldIds().size());
        // The dataset carries no value for the first field, because the real values stay behind
        // the authentication intent.
        assertNull(dataset.getFieldValues().get(0));
        Intent unlock = Shadows.shadowOf(((RoboIntentSender) dataset.getAuthentication()).getPendingIntent()).getSavedIntent();
        assertEquals("jp.velberia.kpm.passwordmanager.ui.MasterPasswordActivity", unlock.getComponent().getClassName());
        assertEquals("Shop", unlock.getStringExtra("dataset_name"));
        // Reading the extra with a default of true makes this check fail if for_response is
        // missing, so it must be present and false.
        assertEquals(false, unlock.getBooleanExtra("for_response", true));
        assertEquals(2, response.getSaveInfo().getRequiredIds().length);

        // The same form reported under this app's own package must get a null response, so the
        // service does not offer to fill itself.
        assertNull(fill(structureOf(form, RuntimeEnvironment.getApplication().getPackageName())));
    }

    /**
     * SaveCallback has no public constructor, so one is built by reflection around a stub that
     * sets told[0] when the service reports success.
     */
    private static SaveCallback saveCallback(boolean[] told) throws Exception {
        Constructor<SaveCallback> constructor = SaveCallback.class.getDeclaredConstructor(ISaveCallback.class);
        constructor.setAccessible(true);
        return constructor.newInstance(new ISaveCallback.Stub() {
            @Override
            public void onSuccess(android.content.IntentSender intentSender) {
                told[0] = true;
            }

            @Override
            public void onFailure(CharSequence message) {
            }
        });
    }

    @Test
    public void saveStoresTheSubmittedLoginAndCompletesAnEmptyOne() throws Exception {
        LoginActivity form = Robolectric.setupActivity(LoginActivity.class);
        form.user.setText("bob");
        form.password.setText("pw123!");
        boolean[] told = {false};
        AssistStructure structure = structureOf(form, "com.example.shop");
        service.onSaveRequest(new SaveRequest(new ArrayList<>(Collections.singletonList(new FillContext(1, structure, FOCUSED))), null, null), saveCallback(told));
        assertTrue(told[0]);
        AccountInfo saved = (AccountInfo) dao.getAllAccounts().get(0);
        // The website field must hold the requesting package name, and the app name must be filled
        // in even though the form has no name field.
        assertEquals("bob/pw123!/com.example.shop", saved.getUser() + "/" + saved.getPassword() + "/" + saved.getWebsite());
        assertNotNull(saved.getAppName());

        AccountInfo half = new AccountInfo();
        half.setAppName("Bank");
        half.setUser("carol");
        half.setWebsite("www.bank.example");
        dao.insertAccount(half);
        form.user.setText("");
        form.password.setText("later#1");
        structure = structureOf(form, "com.example.browser");
        // Setting the private mWebDomain on the root node makes the request appear to come from a
        // page on the half-filled account's website.
        Field webDomain = AssistStructure.ViewNode.class.getDeclaredField("mWebDomain");
        webDomain.setAccessible(true);
        webDomain.set(structure.getWindowNodeAt(0).getRootViewNode(), "www.bank.example");
        service.onSaveRequest(new SaveRequest(new ArrayList<>(Collections.singletonList(new FillContext(1, structure, FOCUSED))), null, null), saveCallback(told));
        // The count stays at 2: the login saved earlier plus the inserted half account. So the
        // submitted password completes the existing entry instead of adding one, and its name
        // comes back as lower-case bank rather than the stored Bank.
        assertEquals(2, dao.countAccounts());
        AccountInfo completed = (AccountInfo) dao.getAllAccounts().get(1);
        assertEquals("bank/carol/later#1", completed.getAppName() + "/" + completed.getUser() + "/" + completed.getPassword());
    }

    @Test
    public void aLoginOverTwoPagesOfAnAppSavesOneAccount() throws Exception {
        LoginActivity form = Robolectric.setupActivity(LoginActivity.class);
        boolean[] told = {false};
        form.user.setText("dave");
        // The first page sends only the user name; the second, from the same package, sends only
        // the password, and the two must end up in a single account.
        service.onSaveRequest(new SaveRequest(new ArrayList<>(Collections.singletonList(new FillContext(1, structureOf(form, "com.example.game"), FOCUSED))), null, null), saveCallback(told));
        form.user.setText("");
        form.password.setText("pw2!");
        service.onSaveRequest(new SaveRequest(new ArrayList<>(Collections.singletonList(new FillContext(1, structureOf(form, "com.example.game"), FOCUSED))), null, null), saveCallback(told));
        assertEquals(1, dao.countAccounts());
        AccountInfo saved = (AccountInfo) dao.getAllAccounts().get(0);
        assertEquals("dave/pw2!", saved.getUser() + "/" + saved.getPassword());
    }
}
