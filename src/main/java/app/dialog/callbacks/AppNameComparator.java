package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.ui.AccountListActivity;

/**
 * Ascending by app name. String.compareTo is case-sensitive, so uppercase ASCII sorts before
 * lowercase.
 */
public final class AppNameComparator implements java.util.Comparator{
    public final int compare(Object o1, Object o2){
        AccountInfo a = (AccountInfo)o1; AccountInfo b = (AccountInfo)o2;
        int DEFAULT_FLAG = AccountListActivity.DEFAULT_FLAG;
        return (a.getAppName()).compareTo(b.getAppName());
    }
}
