/*
 * A memo for a card number that holds the number, two expiration values, four password slots, a
 * key field and two attached files, each file recorded by a name and a size. Every value is a
 * string, including both sizes, so nothing here does arithmetic on them. Each name/size pair
 * describes one file independently of the other pair.
 */
package jp.velberia.kpm.passwordmanager.model;

public class MynumberInfo extends MemoInfo {
    private String number = "";
    /**
     * cardExpirationData and digitalExpirationData are separate free-text values; neither is
     * parsed or compared with the other.
     */
    private String cardExpirationData = "";
    private String digitalExpirationData = "";
    /**
     * The four password strings are independent and none is required. Each starts empty, so an
     * unused slot still reads back as a non-null string.
     */
    private String password1 = "";
    private String password2 = "";
    private String password3 = "";
    private String password4 = "";
    private String myKey = "";
    /**
     * Files are described here only by name and size text; the bean never holds the file bytes.
     */
    private String fileName = "";
    private String fileSize = "";
    private String fileName2 = "";
    private String fileSize2 = "";

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCardExpirationData() {
        return cardExpirationData;
    }

    public void setCardExpirationData(String cardExpirationData) {
        this.cardExpirationData = cardExpirationData;
    }

    public String getDigitalExpirationData() {
        return digitalExpirationData;
    }

    public void setDigitalExpirationData(String digitalExpirationData) {
        this.digitalExpirationData = digitalExpirationData;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public String getPassword2() {
        return password2;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public String getPassword3() {
        return password3;
    }

    public void setPassword3(String password3) {
        this.password3 = password3;
    }

    public String getPassword4() {
        return password4;
    }

    public void setPassword4(String password4) {
        this.password4 = password4;
    }

    public String getMyKey() {
        return myKey;
    }

    public void setMyKey(String myKey) {
        this.myKey = myKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName2() {
        return fileName2;
    }

    public void setFileName2(String fileName2) {
        this.fileName2 = fileName2;
    }

    public String getFileSize2() {
        return fileSize2;
    }

    public void setFileSize2(String fileSize2) {
        this.fileSize2 = fileSize2;
    }
}
