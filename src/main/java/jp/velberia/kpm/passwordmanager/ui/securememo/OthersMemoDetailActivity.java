/*
 * Shows, creates and edits one free-form memo with a name, text and a tint colour, stored in the
 * table_others SQLite table. onCreate binds the views and routes the five clickable views to the
 * single onClick. When the intent carries an "id", it loads that row and opens read-only; without
 * an id it opens in edit mode for a new memo. setEditMode swaps the visible buttons and enables or
 * disables the inputs, and the editing flag it sets also gates the colour picker. The first save
 * inserts through the DAO, later saves update the row directly, and each successful save returns
 * the screen to read-only mode.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.callbacks.BaseToolbarActivity;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;

import jp.velberia.kpm.passwordmanager.model.OthersInfo;

import listener.DeleteClickListener;

public class OthersMemoDetailActivity extends BaseToolbarActivity implements View.OnClickListener {
    public static final int NO_VALUE = 0;
    /**
     * Starts true so that a screen opened without an id is editable. onCreate sets it to false
     * after loading an existing memo, and setEditMode keeps it in step with the UI.
     */
    public Boolean editing = Boolean.valueOf(true);

    public TextView colorLabel;

    public EditText nameInput;

    public EditText memoInput;

    public ImageView iconView;

    public ImageView saveButton;

    public ImageView editButton;

    public ImageView deleteButton;

    public TextView saveLabel;

    public TextView editLabel;

    public TextView deleteLabel;

    public OthersInfo info;

    public MemoInfoDao dao;

    /**
     * Current tint as an ARGB int. It starts equal to the first picker choice, is replaced by a
     * loaded memo's colour, and is the value a save stores.
     */
    public int color =  -5774064;

    /**
     * Edit mode shows only save and unlocks the colour label and both inputs; read-only mode shows
     * edit and delete and locks them. The icon's click handler is not switched off here, so
     * onClick checks editing itself.
     */
    public final void setEditMode(boolean edit) {
        if (edit) {
            editing = Boolean.valueOf(true);
            this.editButton.setVisibility(View.GONE);
            this.editLabel.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
            this.deleteLabel.setVisibility(View.GONE);
            this.saveButton.setVisibility(View.VISIBLE);
            this.saveLabel.setVisibility(View.VISIBLE);
            this.colorLabel.setEnabled(true);
            this.nameInput.setEnabled(true);
            this.memoInput.setEnabled(true);
        } else {
            editing = Boolean.valueOf(false);
            this.saveButton.setVisibility(View.GONE);
            this.saveLabel.setVisibility(View.GONE);
            this.editButton.setVisibility(View.VISIBLE);
            this.editLabel.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
            this.deleteLabel.setVisibility(View.VISIBLE);
            this.colorLabel.setEnabled(false);
            this.nameInput.setEnabled(false);
            this.memoInput.setEnabled(false);
        }
    }

    /**
     * One handler serves the colour label, icon, delete, save and edit views, told apart by view
     * id.
     */
    public void onClick(View v) {
        final AlertDialog.Builder builder;
        switch (v.getId()) {
            case R.id.color_selection_text_view:
            case R.id.memo_icon:
                // In read-only mode the colour cannot change.
                if (!this.editing.booleanValue()) {
                    break;
                }
                // List positions 0, 1 and 2 map to the colours set in the listener below.
                final String[] colorArr = {"緑", "赤", "青"};

                builder = new AlertDialog.Builder(this);
                builder.setTitle("色の選択");
                builder.setItems(colorArr, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the tapped row's index; picking row 1, for example, sets color
                        // and tints the icon at once, but nothing is stored until save.
                        switch (which) {
                            case 0:
                                color = -5774064;
                                break;
                            case 1:
                                color = -4576905;
                                break;
                            case 2:
                                color = -16777025;
                                break;
                            // An index outside the three rows leaves color and the tint unchanged.
                            default: return;
                        }

                        iconView.setImageTintList(ColorStateList.valueOf(color));
                    }
                });

                // This button only closes the dialog; choosing a row has already dismissed it.
                builder.setNegativeButton("OK", new DismissListener());
                builder.create().show();
                break;
            case R.id.memo_delete:
                builder = new AlertDialog.Builder(this);
                // Confirmation step: 削除 hands off to DeleteClickListener with this activity, and
                // キャンセル to DismissClickListener.
                builder.setMessage("この登録を本当に削除しますか？");

                builder.setPositiveButton("削除", new DeleteClickListener(this));
                builder.setNegativeButton("キャンセル", new DismissClickListener());

                builder.show();
                break;
            case R.id.memo_save:
                // A new object is built from the current inputs instead of changing this.info, so
                // a failed update leaves the last saved state in place.
                final OthersInfo info = new OthersInfo();
                info.setName(nameInput.getText().toString());
                info.setColor(color);
                info.setMemo(memoInput.getText().toString());
                // A non-null info means the memo already has a row, so it is updated by id;
                // otherwise it is inserted.
                if (this.info != null) {
                    // Copying the id makes the update target the same row.
                    info.setId(this.info.getId());
                    // 既存のメモをDBで更新
                    SQLiteDatabase database = null;
                    try {
                        database = this.dao.dbHelper.getReadableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("others_name", info.getName());
                        values.put("others_color", Integer.valueOf(info.getColor()));
                        values.put("others_memo", info.getMemo());
                        // Only the three columns change, and the where argument binds the id; a
                        // call that matches zero rows raises no error.
                        database.update("table_others", values, "others_id = ?", new String[]{info.getId()});
                    } catch (Exception e) {
                        // Not stored: the screen stays in edit mode with the typed values.
                        Log.e("MemoInfoDAO", "updateOtherInfo error", e);
                        return;
                    } finally {
                        // The database is closed in both outcomes; the early return in the catch
                        // still runs this block.
                        if (database != null) {
                            database.close();
                        }
                    }
                } else {
                    // The value dao.insertOthersInfo returns becomes this memo's id as a string.
                    info.setId(String.valueOf(this.dao.insertOthersInfo(info)));
                }

                // From here on info is non-null, so a second save updates this row instead of
                // inserting a copy.
                this.info = info;
                setEditMode(false);

                break;
            case R.id.memo_edit:
                // Toggles the mode; the edit button is visible only in read-only mode, so in
                // practice this enters edit mode.
                setEditMode(!this.editing.booleanValue());
                break;
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_others_memo_detail);

        setToolbarTitle(getString(R.string.title_add_others_memo));
        enableHomeUp();

        Intent i = getIntent();
        // A null id means a new memo; a present id names the row to load.
        String id = i.getStringExtra("id");

        this.dao = new MemoInfoDao(this);

        this.nameInput = findViewById(R.id.name_edittext);

        this.saveButton = findViewById(R.id.memo_save);
        this.editButton = findViewById(R.id.memo_edit);
        this.deleteButton = findViewById(R.id.memo_delete);
        this.editLabel = findViewById(R.id.edit_textview);
        this.saveLabel = findViewById(R.id.save_textview);
        this.deleteLabel = findViewById(R.id.delete_textview);
        this.iconView = findViewById(R.id.memo_icon);
        this.memoInput = findViewById(R.id.others_memo);

        this.colorLabel = findViewById(R.id.color_selection_text_view);
        this.colorLabel.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        // The icon also opens the colour picker, which onClick gates on editing.
        this.iconView.setOnClickListener(this);
        // Every memo starts with the same drawable; only its tint differs.
        this.iconView.setImageResource(R.drawable.others_s);

        if (id != null) {
            // IDでメモをDBから読み込む
            OthersInfo loaded = null;
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = this.dao.dbHelper.getReadableDatabase();
                // Selects all columns of the row whose others_id equals id; if several rows
                // matched, only the first would be read.
                cursor = database.query("table_others", null, "others_id = ? ", new String[]{id}, null, null, null);
                if (cursor.moveToNext()) {
                    loaded = MemoInfoDao.othersFromCursor(cursor);
                }
            } catch (Exception e) {
                // Errors are logged and leave loaded null.
                Log.e("MemoInfoDAO", "getOthersInfo error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    // The cursor is closed before its database.
                    database.close();
                }
            }
            this.info = loaded;
            // The memo is gone or could not be read: the screen closes.
            if (loaded == null) {
                finish();
                return;
            }
            this.nameInput.setText(this.info.getName());
            this.memoInput.setText(this.info.getMemo());
            // The stored colour goes both to the icon tint and to color, so saving again without
            // picking a colour keeps it.
            this.iconView.setImageTintList(ColorStateList.valueOf(this.info.getColor()));
            this.color = this.info.getColor();
            // Loaded memos open read-only.
            this.editing = Boolean.valueOf(false);
        }
        // Runs last, once every view it touches is bound; with no id, editing is still true and
        // the screen opens ready for input.
        setEditMode(this.editing.booleanValue());
    }

    /**
     * Up-arrow handling matches the list screen: the screen finishes and the superclass result is
     * returned.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
