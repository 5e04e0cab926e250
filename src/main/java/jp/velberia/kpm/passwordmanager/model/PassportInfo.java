/*
 * A passport memo that adds the holder name, number, issue and expiry dates, country, birthday,
 * issuing office and a note to MemoInfo's id, name and colour. Every value is plain text kept
 * exactly as set, so dates are neither parsed nor compared. Each field starts empty, so getters
 * return non-null values until a setter stores null.
 */
package jp.velberia.kpm.passwordmanager.model;

public class PassportInfo extends MemoInfo {
    /**
     * This is separate from the inherited name field, so the memo's name and the holder's full
     * name can differ.
     */
    private String fullName = "";
    private String number = "";
    private String issueDate = "";
    private String expiryDate = "";
    private String country = "";
    private String birthDay = "";
    private String issuingOffice = "";
    private String memo = "";

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getIssuingOffice() {
        return issuingOffice;
    }

    public void setIssuingOffice(String issuingOffice) {
        this.issuingOffice = issuingOffice;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
