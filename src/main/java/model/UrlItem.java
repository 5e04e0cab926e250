/*
 * Public mutable fields and no constructor: callers set each field after new UrlItem().
 */
package model;

/** A site offered by the URL list (assets/urls.csv). */
public class UrlItem {
    public String name;
    public String url;
    public int iconResId;
}
