/*
 * The group keeps the very list passed to it, not a copy, so later changes to that list show
 * through accounts.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;

/** Accounts that share one password. */
public class AccountGroup {
    public final List<AccountInfo> accounts;

    public AccountGroup(ArrayList<AccountInfo> accounts) {
        this.accounts = accounts;
    }
}
