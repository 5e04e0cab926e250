/*
 * Base bean for each memo kind. The subclasses add their own fields and inherit the row id (kept
 * as a string), the display name and the colour.
 */
package jp.velberia.kpm.passwordmanager.model;

/** Fields every memo row shares; backup writes the beans with Gson, so field names are its JSON keys. */
public class MemoInfo {
    private String id = "";
    private String name = "";
    /**
     * An unset colour reads 0, because int fields default to zero rather than empty.
     */
    private int color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
