/*
 * An immutable holder whose single value is fixed at construction.
 */
package model;

/** A value typed into, or offered for, one field. */
public class FilledField {
    public final String value;

    public FilledField(String value) {
        this.value = value;
    }
}
