// Stand-in for Google Play services' sign-in and token service.
package standin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services, which is absent under Robolectric: the account that Google
 * sign-in leaves behind, the sign-in screen's answer, and (as a Robolectric shadow of
 * GoogleAuthUtil) the OAuth token for a signed-in account.
 */
@Implements(className = "com.google.android.gms.auth.GoogleAuthUtil")
public class PlayServices {
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";
    public static final String DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";

    /** An account of that email holding the given scopes. */
    public static GoogleSignInAccount account(String email, String... scopes) {
        Set<Scope> granted = new HashSet<>();
        for (String scope : scopes) {
            granted.add(new Scope(scope));
        }
        return GoogleSignInAccount.zaa("id-" + email, null, email, email, null, null, null,
                Long.MAX_VALUE / 1000, "user-" + email, granted);
    }

    /** Signs the account in, as a finished Google sign-in would. */
    public static GoogleSignInAccount signIn(Context context, String email, String... scopes) {
        GoogleSignInAccount account = account(email, scopes);
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        return account;
    }

    /** What the sign-in screen returns: the account on success, or the failure status. */
    public static Intent signInResult(GoogleSignInAccount account, Status status) {
        Intent result = new Intent().putExtra("googleSignInStatus", status);
        return account == null ? result : result.putExtra("googleSignInAccount", account);
    }

    /**
     * Unlike GoogleAuthUtil, which fetches an OAuth token for the account and scope from Google,
     * this ignores the scope, returns a fixed string built from the account name, and throws
     * IllegalStateException when no sign-in account is saved.
     */
    @Implementation
    protected static String getToken(Context context, String accountName, String scope) {
        if (Storage.getInstance(context).getSavedDefaultGoogleSignInAccount() == null) {
            throw new IllegalStateException("not signed in");
        }
        return "token-" + accountName;
    }

    @Implementation
    protected static String getToken(Context context, android.accounts.Account account, String scope) {
        return getToken(context, account.name, scope);
    }
}
