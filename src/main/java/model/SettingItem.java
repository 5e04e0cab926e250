/*
 * Both fields are final, so reflecting a changed setting requires a new SettingItem.
 */
package model;

/** A row of a settings list: its title and an optional detail line. */
public class SettingItem {
    public final String title;
    public final String detail;

    public SettingItem(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
