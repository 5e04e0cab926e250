/*
 * Dialog for entering a category name, used both to add a category and to rename one. onCreate
 * fills the field with initialName and picks the add or edit title depending on whether that name
 * is empty. On confirm, onClick trims the input and rejects it if it is empty or matches an
 * existing category name. Otherwise it passes the name to the callback and closes. A rejection
 * shows a toast and keeps the dialog open.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cleaner.optimize_oem0.R;

import java.util.Iterator;
import java.util.List;

import jp.velberia.kpm.passwordmanager.autoFill.Category;

public final class CategoryEditDialog extends Dialog implements View.OnClickListener {
    public final CategoryNameCallback callback;
    /**
     * Null or empty means a new category is being added. Otherwise it holds the name being edited.
     */
    public final String initialName;
    /**
     * Categories searched for duplicates. When null, no duplicate check runs.
     */
    public final List<Category> categories;
    public final Context context;
    public EditText nameEditText;

    public CategoryEditDialog(Context context, CategoryNameCallback callback, String initialName, List<Category> categories) {
        super(context, R.style.MyDialog);
        this.callback = callback;
        this.context = context;
        this.initialName = initialName;
        this.categories = categories;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_add_cancel:
                this.dismiss();
                break;
            case R.id.category_add_confirm:
                String name = this.nameEditText.getText().toString().trim();
                boolean exists;
                boolean invalid;
                // Trimming happens first, so input of only spaces counts as empty.
                if (name.isEmpty()) {
                    invalid = true;
                    exists = false;
                } else {
                    exists = false;
                    invalid = false;
                    List<Category> list = this.categories;
                    if (list != null) {
                        Iterator<Category> iterator = list.iterator();

                        while (iterator.hasNext()) {
                            Category category = iterator.next();
                            // The match is exact and case-sensitive: "work" passes when "Work"
                            // exists. Keeping a name unchanged during an edit is also rejected if
                            // that name is in the list.
                            if (category.getCategoryName().equals(name)) {
                                invalid = true;
                                exists = true;
                                break;
                            }
                        }
                    }
                }

                if (!invalid) {
                    // The callback gets the name as checked: "  Work " is passed on as "Work".
                    name = this.nameEditText.getText().toString().trim();
                    this.callback.onNameEntered(name);
                    this.dismiss();
                } else {
                    // The dialog is not dismissed on this path, so the user can correct the name
                    // and confirm again.
                    Context ctx = this.context;
                    String message;
                    if (exists) {
                        message = ctx.getString(R.string.msg_category_exists);
                    } else {
                        message = ctx.getString(R.string.msg_category_is_empty);
                    }

                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_add_category);
        this.nameEditText = this.findViewById(R.id.category_name_edittext);
        this.nameEditText.setText(this.initialName);
        // Focus starts in the name field, ready for typing.
        this.nameEditText.requestFocus();
        this.findViewById(R.id.category_add_cancel).setOnClickListener(this);
        this.findViewById(R.id.category_add_confirm).setOnClickListener(this);
        String name = this.initialName;
        // A non-empty initialName shows the edit title. A null or empty one shows the add title.
        if (name != null && !name.isEmpty()) {
            ((TextView) this.findViewById(R.id.category_add_title)).setText(R.string.category_edit_title);
            this.nameEditText.setText(this.initialName);
        } else {
            ((TextView) this.findViewById(R.id.category_add_title)).setText(R.string.category_add_title);
        }

    }

    /**
     * Receives the trimmed, non-empty name, which is also absent from the category list when one
     * was given.
     */
    public interface CategoryNameCallback {
        void onNameEntered(String name);
    }
}
