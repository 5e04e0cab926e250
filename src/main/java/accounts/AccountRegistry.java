/*
 * Turns every stored account into a FieldCollection keyed by its app name, with the user under
 * "username" and the password under "password". These are the same keys StructureParser gives a
 * screen's fields, which lets AutofillResponseBuilder match them.
 */
package accounts;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.passwords.AccountInfoDao;
import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import model.FieldCollection;
import model.FilledField;

/** The stored accounts as autofill datasets, named by their (unique) app name. */
public final class AccountRegistry {
    public static AccountRegistry instance;

    public HashMap<String, FieldCollection> loadAccounts(Context context) {
        HashMap<String, FieldCollection> datasets = new HashMap<>();
        for (AccountInfo account : (ArrayList<AccountInfo>) new AccountInfoDao(context).getAllAccounts()) {
            FieldCollection collection = new FieldCollection(account.getAppName());
            collection.fields.put("username", new FilledField(account.getUser()));
            collection.fields.put("password", new FilledField(account.getPassword()));
            // Accounts that share an app name overwrite each other, so the last one read stays in
            // the map.
            datasets.put(account.getAppName(), collection);
        }
        return datasets;
    }
}
