/*
 * Orders AccountInfo items by category, ascending, using the category value's own compareTo; a
 * null category on the first item throws.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;

public final class CategoryComparator implements java.util.Comparator{
    public final int compare(Object o1, Object o2){
        AccountInfo a = (AccountInfo)o1; AccountInfo b = (AccountInfo)o2;
        return (a.getCategory()).compareTo(b.getCategory());
    }
}
