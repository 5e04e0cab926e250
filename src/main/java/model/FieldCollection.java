/*
 * The map starts empty, and because it is a HashMap it keeps only one value per hint.
 */
package model;

import java.util.HashMap;

/** Field values by autofill hint ("username", "password") under one name. */
public class FieldCollection {
    public final String name;
    public final HashMap<String, FilledField> fields = new HashMap<>();

    public FieldCollection(String name) {
        this.name = name;
    }
}
