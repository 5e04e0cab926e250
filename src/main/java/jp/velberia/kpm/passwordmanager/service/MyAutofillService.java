/*
 * Android autofill service that offers stored credentials to other apps and records what the user
 * submits. On a fill request it parses the newest screen with StructureParser, registers every
 * autofill id it found for saving, loads stored accounts through the shared AccountRegistry and
 * lets AutofillResponseBuilder turn the fields and accounts into the response. On a save request
 * it takes a web domain, or else the package name, as the account's website key and reads the
 * entered username and password. When no username was entered, it reuses a stored row for that
 * website, then inserts or updates through accountDao.
 */
package jp.velberia.kpm.passwordmanager.service;

import android.app.assist.AssistStructure;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;
import android.service.autofill.AutofillService;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveInfo;
import android.service.autofill.SaveRequest;
import android.util.Log;
import android.view.autofill.AutofillId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;

import app.auth.AutofillFields;
import app.auth.AutofillResponseBuilder;
import app.auth.StructureParser;

import app.passwords.AccountInfoDao;
import app.passwords.DatabaseHelper;

import accounts.AccountRegistry;
import model.FieldCollection;
import model.FilledField;
import listener.CancelListener;

public class MyAutofillService extends AutofillService {
    /**
     * Created in onCreate from the application context; onSaveRequest writes through it, so it
     * must be set before a save arrives.
     */
    public AccountInfoDao accountDao;

    @Override
    public void onCreate() {
        super.onCreate();
        accountDao = new AccountInfoDao(getApplicationContext());
    }

    private static final String TAG = "MyAutofillService";
    public static final int NO_FLAGS = 0;

    @Override
    public void onConnected() {
        Log.d(TAG, "onConnected");
    }

    @Override
    public void onDisconnected() {
        Log.d(TAG, "onDisconnected");
    }

    // Depth-first search for the first node that reports a web domain.
    public static String findWebDomain(AssistStructure.ViewNode node) {
        // Returns at the first hit in pre-order, so a parent's domain wins over a child's and an
        // earlier sibling subtree wins over later ones; null means no node in the tree reports
        // one.
        if (node.getWebDomain() != null) {
            return node.getWebDomain();
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            String result = findWebDomain(node.getChildAt(i));
            if (result != null) return result;
        }
        return null;
    }



    /**
     * This will be called every time autofill has been requested for an activity, so previous data and the existing
     * screen state should never be assumed.
     * */
    @Override
    public void onFillRequest(FillRequest request, CancellationSignal cancellationSignal,
                              FillCallback callback) {

        Log.w(TAG, "request:" + request);
        if (request.getClientState() == null) {
            Log.i(TAG, "getClientState null");
        }

        List<FillContext> fillContexts = request.getFillContexts();
        // Only the latest context is inspected; earlier contexts from the same session are
        // ignored.
        FillContext fillContext = fillContexts.get(fillContexts.size() - 1);
        AssistStructure structure = fillContext.getStructure();

        String rootPackageName = structure.getActivityComponent().getPackageName();
        // The check uses contains rather than equals, so it also matches any package whose name
        // includes this app's package name.
        if (rootPackageName.contains(getPackageName())) {
            // Nothing is offered in this app's own screens.
            callback.onSuccess(null);
            return;
        }
        // Create the result object to be sent as a response to the request.
        FillResponse.Builder responseBuilder = new FillResponse.Builder();
        cancellationSignal.setOnCancelListener(new CancelListener());
        StructureParser parser = new StructureParser(structure);
        try {
            // Parses in fill mode (true); a SecurityException here ends the request through
            // onFailure with the exception message, and no response is sent.
            parser.parseStructure(true);
        } catch (SecurityException e) {
            final String message = "Security exception handling " + request;
            Log.w(TAG, message, e);
            callback.onFailure(e.getMessage());
            return;
        }

        AutofillFields fields = parser.fields;

        // If fields.size is smaller than the collection, toArray allocates a larger array, so
        // every collected id still ends up in ids.
        AutofillId[] ids = fields.autofillIds.toArray( new AutofillId[fields.size] );


        // SaveInfo.Builder rejects an empty id array, hence the guard.
        // FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE lets the system offer saving once all these views have
        // left the screen, not only on an explicit commit.
        if (ids.length > 0) {
            SaveInfo si = new SaveInfo.Builder(
                    SaveInfo.SAVE_DATA_TYPE_USERNAME | SaveInfo.SAVE_DATA_TYPE_PASSWORD,
                    ids).setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE).build();
        responseBuilder.setSaveInfo(si);

        }

        // The shared registry is created on the first request that finds none, and later requests
        // reuse it.
        if (AccountRegistry.instance == null) {
            AccountRegistry.instance = new AccountRegistry();
        }
        // The stored accounts, keyed by string, are passed unchanged with the parsed fields to the
        // response builder.
        HashMap <String, FieldCollection> response =  AccountRegistry.instance.loadAccounts(this);

        request.getClientState();

        FillResponse fillResponse = AutofillResponseBuilder.buildFillResponse(this, true,
                fields, response);

        callback.onSuccess(fillResponse);
    }

    /**
     * Called when the user requests the service to save the contents of a screen.
     */
    @Override
    public void onSaveRequest(SaveRequest request, SaveCallback callback) {
        Log.i(TAG, "save request:" + request);

        // The last context holds the screen to be saved.
        List<FillContext> fillContexts = request.getFillContexts();

        FillContext context = fillContexts.get(fillContexts.size() - 1);
        AssistStructure structure = context.getStructure();

        String domain = null;
        ArrayList<AccountInfo> searchResults = new ArrayList<>();

        // Window nodes are searched in order and the first domain found ends the loop; domain
        // stays null when no node reports a web domain.
        for (int i = 0, count = structure.getWindowNodeCount(); i < count; i++) {
            AssistStructure.WindowNode windowNode = structure.getWindowNodeAt(i);
            AssistStructure.ViewNode viewNode = windowNode.getRootViewNode();
            domain = findWebDomain(viewNode);
            if (domain != null) {
                Log.i(TAG, "domain is " + domain);
                break;
            }
        }

        String rootPackageName = structure.getActivityComponent().getPackageName();
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(rootPackageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {}
        // The label of the app being saved, or Unknown when the package isn't found; it is used as
        // the app name only when no domain was found.
        final String appName = (String) (applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "Unknown");

        StructureParser parser = new StructureParser(structure);
        // Parses in save mode (false); the entered values are then read from parser.collection
        // under the keys username and password.
        parser.parseStructure(false);
        AccountInfo accountInfo = new AccountInfo();
        HashMap<String, FilledField> fields = parser.collection.fields;
        // A missing field becomes an empty string, so the later checks only need isEmpty.
        final String username = fields.containsKey("username") ? fields.get("username").value : "";
        if (fields.containsKey("username")) {
            Log.i(TAG, "username is " + username);
        }

        final String passwd = fields.containsKey("password") ? fields.get("password").value : "";
        if (fields.containsKey("password")) {
            Log.i(TAG, "password is present");
        }

        //read from db
        DatabaseHelper dbHelper = new DatabaseHelper(getBaseContext());


        // An existing row is looked up only when no username was entered; otherwise a fresh
        // AccountInfo is saved.
        if (username.isEmpty()) {
            Log.i(TAG, "username is empty");
            searchResults = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                // The bound key is the same website value (domain, else package name) that is
                // written into accountInfo below.
                cursor = db.rawQuery("SELECT * FROM account_info WHERE website = ?", new String[]{domain != null ? domain : rootPackageName});
                List<AccountInfo> list = new ArrayList<>(cursor.getCount());
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AccountInfo bean = AccountInfoDao.accountFromCursor(cursor);
                        list.add(bean);
                    }
                }
                searchResults = new ArrayList<>(list);
            } catch (Exception e) {
                android.util.Log.e("AccountInfoDAO", "", e);
            } finally {
                // The cursor and database are closed on both the success and the error path.
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }

            // The first row whose stored password is empty is taken; if none matches, accountInfo
            // stays the fresh object.
            for (AccountInfo temp : searchResults) {
                if (temp.getPassword().isEmpty()) {
                    Log.i(TAG, "find account");
                    accountInfo = temp;
                    break;
                }
            }
        }


        if (domain != null) {
            accountInfo.setWebsite(domain);
            Pattern pattern = Pattern.compile("^(?:www\\.)?([^\\.]+)");
            Matcher matcher = pattern.matcher(domain);
            String app;
            if (matcher.find()) {
                app = matcher.group(1);
            }
            else {
                app = domain;
            }
            accountInfo.setAppName(app);
        }
        else {
            accountInfo.setWebsite(rootPackageName);
            accountInfo.setAppName(appName);
        }
        // Empty entries are skipped, so they don't overwrite values of a reused row.
        if (!username.isEmpty()) {
            accountInfo.setUser(username);
        }

        if (!passwd.isEmpty()) {
            accountInfo.setPassword(passwd);
        }
        // If getId is empty the account is inserted; otherwise the row read above is updated in
        // place.
        if (accountInfo.getId().isEmpty()) {
            Log.i(TAG, "insertAccountInfo");
            accountDao.insertAccount(accountInfo);
        }
        else {
            Log.i(TAG, "updateAccountInfo");
            accountDao.updateAccount(accountInfo);
        }
        callback.onSuccess();
    }
}
