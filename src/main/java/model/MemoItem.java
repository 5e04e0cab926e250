/*
 * An immutable pair; iconRes holds a resource id, not image data.
 */
package model;

/** A row of the secure-memo menu: its title and icon. */
public class MemoItem {
    public final String title;
    public final int iconRes;

    public MemoItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
