/*
 * A photo memo: MemoInfo's id, name and colour plus the picture's file name, but never the image
 * itself.
 */
package jp.velberia.kpm.passwordmanager.model;

public class PhotoInfo extends MemoInfo {
    private String fileName = "";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
