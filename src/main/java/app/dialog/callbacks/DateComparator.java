package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.ui.AccountListActivity;

/**
 * Ascending by getDate(), ordered by that value's own compareTo.
 */
public final class DateComparator implements java.util.Comparator{
    public final int compare(Object o1, Object o2){
        AccountInfo a = (AccountInfo)o1; AccountInfo b = (AccountInfo)o2;
        int DEFAULT_FLAG = AccountListActivity.DEFAULT_FLAG;
        return (a.getDate()).compareTo(b.getDate());
    }
}
