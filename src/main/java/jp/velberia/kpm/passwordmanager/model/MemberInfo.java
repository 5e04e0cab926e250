/*
 * A membership memo that adds the account id and name, joining and expiry dates, password, phone,
 * mail, website and a note to MemoInfo's id, name and colour. Dates are free text that is never
 * parsed, and the bean keeps the password as the same string given to setPassword, with no
 * encoding of its own.
 */
package jp.velberia.kpm.passwordmanager.model;

public class MemberInfo extends MemoInfo {
    /**
     * This is a separate field from the inherited id, which the DAO fills with the row id, so the
     * two can differ.
     */
    private String accountId = "";
    private String accountName = "";
    private String joiningDate = "";
    private String expiryDate = "";
    private String password = "";
    private String tel = "";
    private String mail = "";
    private String website = "";
    private String memo = "";

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
