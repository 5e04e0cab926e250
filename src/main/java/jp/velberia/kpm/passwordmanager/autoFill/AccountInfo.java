/*
 * Mutable record with a getter and setter per column. Every text field starts as "", so its getter
 * returns "" until set and null only if a caller stores null; the date starts as null and the
 * bookmark flag as 0. The category is a plain string and is not linked to a Category object's id.
 */
package jp.velberia.kpm.passwordmanager.autoFill;

import java.util.Date;

/** One row of account_info; the category is kept by name. */
public class AccountInfo {
    /**
     * Text, unlike Category's numeric id.
     */
    private String id = "";
    private String appName = "";
    private String user = "";
    private String password = "";
    private String website = "";
    private String category = "";
    private String memo = "";
    private int bookmarkFlag;
    /**
     * Null until set, so callers must check before formatting it.
     */
    private Date date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getBookmarkFlag() {
        return bookmarkFlag;
    }

    public void setBookmarkFlag(int bookmarkFlag) {
        this.bookmarkFlag = bookmarkFlag;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
