/*
 * The simplest memo kind: MemoInfo's id, name and colour plus one free-text note.
 */
package jp.velberia.kpm.passwordmanager.model;

public class OthersInfo extends MemoInfo {
    private String memo = "";

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
