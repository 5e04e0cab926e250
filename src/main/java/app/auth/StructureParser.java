/*
 * parseStructure walks every window's view tree depth first, and hintOf names each node
 * "username", "password" or nothing. With forFill true, the named nodes' ids go into fields for
 * AutofillResponseBuilder. With forFill false, their current text goes into collection, keyed the
 * same way AccountRegistry keys stored accounts.
 */
package app.auth;

import android.app.assist.AssistStructure;
import android.text.InputType;
import android.view.View;

import java.util.Locale;

import model.FieldCollection;
import model.FilledField;

/**
 * Finds the username and password fields of a screen: by their autofill hints, else a password
 * input type, else a username-like id or hint. For a fill it records the fields' ids, for a save
 * their typed values.
 */
public final class StructureParser {
    public final AssistStructure structure;
    public final AutofillFields fields = new AutofillFields();
    public final FieldCollection collection = new FieldCollection("");

    public StructureParser(AssistStructure structure) {
        this.structure = structure;
    }

    public void parseStructure(boolean forFill) {
        for (int i = 0; i < structure.getWindowNodeCount(); i++) {
            parse(structure.getWindowNodeAt(i).getRootViewNode(), forFill);
        }
    }

    private void parse(AssistStructure.ViewNode node, boolean forFill) {
        String hint = hintOf(node);
        // Nodes without an autofill id cannot be filled or saved, so they are passed over, but
        // their children are still visited.
        if (hint != null && node.getAutofillId() != null) {
            if (forFill) {
                fields.add(hint, node.getAutofillId());
            } else if (node.getAutofillValue() != null && node.getAutofillValue().isText()
                    && !collection.fields.containsKey(hint)) {
                collection.fields.put(hint, new FilledField(node.getAutofillValue().getTextValue().toString()));
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            parse(node.getChildAt(i), forFill);
        }
    }

    private static String hintOf(AssistStructure.ViewNode node) {
        String[] hints = node.getAutofillHints();
        if (hints != null) {
            for (String hint : hints) {
                // Declared hints are checked in order, so a node hinted with both email and
                // password takes whichever comes first.
                if (hint.equals(View.AUTOFILL_HINT_PASSWORD)) {
                    return "password";
                }
                if (hint.equals(View.AUTOFILL_HINT_USERNAME) || hint.equals(View.AUTOFILL_HINT_EMAIL_ADDRESS)) {
                    return "username";
                }
            }
        }
        // Without a matching hint, only text-type nodes qualify, and their input type then decides
        // password.
        if (node.getAutofillType() != View.AUTOFILL_TYPE_TEXT) {
            return null;
        }
        int variation = node.getInputType() & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            return "password";
        }
        // A null id or hint becomes the text null, which contains none of the words; an id of
        // user_name, for example, gives username.
        String text = (node.getIdEntry() + " " + node.getHint()).toLowerCase(Locale.ROOT);
        return text.contains("user") || text.contains("mail") || text.contains("login") ? "username" : null;
    }
}
