/*
 * MemoInfo subtype carrying bank account details as twelve text fields, each with a getter and
 * setter. Every field starts as "", so getters return "" until set and null only if a caller
 * stores null.
 */
package jp.velberia.kpm.passwordmanager.model;

public class BankInfo extends MemoInfo {
    /**
     * Text rather than a number, so a value such as 0012 keeps its leading zeros.
     */
    private String accountNumber = "";
    private String accountHolder = "";
    private String accountType = "";
    private String password = "";
    /**
     * SWIFT and IBAN codes are stored as entered; nothing here checks their format.
     */
    private String swift = "";
    private String iban = "";
    private String branch = "";
    private String branchAddress = "";
    /**
     * Also text, so a branch number keeps its leading zeros.
     */
    private String branchNo = "";
    /**
     * Stored as entered, with no phone-number formatting.
     */
    private String branchTel = "";
    private String website = "";
    /**
     * This class's own free-text note; being private, it is separate from any field of the same
     * name in MemoInfo.
     */
    private String memo = "";

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSwift() {
        return swift;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getBranchTel() {
        return branchTel;
    }

    public void setBranchTel(String branchTel) {
        this.branchTel = branchTel;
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
