/*
 * Orders AccountInfo items by app name, descending, by swapping the arguments to String.compareTo.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;

public final class AppNameReverseComparator implements java.util.Comparator{
    public final int compare(Object o1, Object o2){
        return (((AccountInfo)o2).getAppName()).compareTo(((AccountInfo)o1).getAppName());
    }
}
