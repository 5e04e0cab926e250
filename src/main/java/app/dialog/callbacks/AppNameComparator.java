/*
 * Orders AccountInfo items by app name, ascending, in case-sensitive String order; a null name
 * throws.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;

public final class AppNameComparator implements java.util.Comparator{
    public final int compare(Object o1, Object o2){
        AccountInfo a = (AccountInfo)o1; AccountInfo b = (AccountInfo)o2;
        return (a.getAppName()).compareTo(b.getAppName());
    }
}
