/*
 * A credit card memo that adds the card type, number, security code, holder, expiry date, billing
 * address, website and a note to MemoInfo's id, name and colour. Every value, including the number
 * and expiry date, is plain text stored and returned as set, with no validation or masking.
 */
package jp.velberia.kpm.passwordmanager.model;

public class CreditInfo extends MemoInfo {
    private String type = "";
    private String number = "";
    /**
     * Because the code is held as text, leading zeros survive. The empty default keeps the getter
     * non-null until a setter stores null.
     */
    private String securityCode = "";
    private String holder = "";
    private String expiryDate = "";
    private String billingAddress = "";
    private String website = "";
    private String memo = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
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
