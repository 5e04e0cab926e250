/*
 * A contact memo that adds ten free-text contact fields to the id, name and colour inherited from
 * MemoInfo. Phone numbers, the birthday and both mail addresses are plain strings with no format
 * checks, so each holds whatever text was set.
 */
package jp.velberia.kpm.passwordmanager.model;

public class ContactInfo extends MemoInfo {
    /**
     * Every field starts as an empty string, so a getter returns non-null text until a setter
     * stores null; the setters store their argument unchanged.
     */
    private String furigana = "";
    private String company = "";
    private String tel = "";
    private String mobile = "";
    private String birthDay = "";
    private String pcMail = "";
    private String mobileMail = "";
    private String address = "";
    private String website = "";
    private String memo = "";

    public String getFurigana() {
        return furigana;
    }

    public void setFurigana(String furigana) {
        this.furigana = furigana;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        // No date parsing happens here: the birthday text is stored and returned exactly as given,
        // in whatever format it arrived.
        this.birthDay = birthDay;
    }

    public String getPcMail() {
        return pcMail;
    }

    public void setPcMail(String pcMail) {
        this.pcMail = pcMail;
    }

    public String getMobileMail() {
        return mobileMail;
    }

    public void setMobileMail(String mobileMail) {
        this.mobileMail = mobileMail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
