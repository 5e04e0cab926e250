/*
 * Collects at most one autofill id per hint. add keeps the first id seen for a hint and ignores
 * later ones, so size always equals the number of ids in autofillIds and of entries in idsByHint.
 */
package app.auth;

import android.view.autofill.AutofillId;

import java.util.ArrayList;
import java.util.HashMap;

/** The username and password fields found on a screen, by autofill hint. */
public final class AutofillFields {
    public final ArrayList<AutofillId> autofillIds = new ArrayList<>();
    public final HashMap<String, AutofillId> idsByHint = new HashMap<>();
    public int size;

    void add(String hint, AutofillId id) {
        if (!idsByHint.containsKey(hint)) {
            idsByHint.put(hint, id);
            autofillIds.add(id);
            size++;
        }
    }
}
