/*
 * Shows one stored account for viewing and editing, or a blank form for a new one, and writes
 * changes through AccountInfoDao. onCreate binds the views, loads categories into the spinner,
 * reads the account named by the "account_id" extra straight from the account_info table, and
 * picks view or edit mode. setEditMode then switches field focus and the edit/save and delete
 * controls together. onClick routes every button: it toggles the bookmark, validates and saves,
 * generates a password into a dialog, confirms deletion or opens SearchUrlActivity, whose result
 * comes back through onActivityResult. The typed fields reach accountInfo only on a valid save,
 * while the spinner writes the category straight into it.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.autoFill.Category;

import app.auth.PhoneSafePrefs;
import app.dialog.callbacks.AccountDeleteListener;
import app.dialog.callbacks.IndexedClickListener;
import app.passwords.AccountInfoDao;
import app.ui.dialog.PasswordDialog;

import analytics.Analytics;

public class AccountDetailActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Zero, used as the empty size of categories and as the flags argument when hiding the soft
     * keyboard.
     */
    public static final int NONE = 0;
    public static final int DEFAULT_FLAG = 0;
    public EditText accountNameEditText;
    public EditText idEditText;
    public EditText passwordEditText;
    public EditText urlEditText;
    public EditText memoEditText;
    public ImageView favoriteImageView;
    public ImageView editSaveImageView;
    public ImageView deleteImageView;
    public TextView editSaveTextView;
    public TextView deleteTextView;
    public TextView searchUrlTextView;
    public Spinner categorySpinner;
    public Button createPasswordButton;
    public LinearLayout createPasswordLayout;

    /**
     * True while the form is editable; onClick reads it to decide whether the edit/save control
     * saves or switches into edit mode.
     */
    public boolean editMode;
    /**
     * The entry shown; once its ID is non-empty it counts as stored, and later saves update it
     * instead of inserting.
     */
    public AccountInfo accountInfo;
    /**
     * Category objects from the DAO, with an extra unnamed entry at index 0 when any exist, so
     * spinner positions index this list directly.
     */
    public ArrayList categories;
    public AccountInfoDao accountDao;
    public ArrayAdapter<Category> categoryAdapter;

    /**
     * Scans every stored account and reports whether another entry already uses appName, compared
     * with case-sensitive equals. The entry whose ID equals excludeId is skipped so an account can
     * keep its own name. For example, with "Mail" stored under ID 3, checking "Mail" while editing
     * ID 3 gives false, while checking it for any other ID gives true.
     */
    public final boolean isAppNameTaken(String appName, String excludeId) {
        ArrayList allAccounts = accountDao.getAllAccounts();

        for (int i = 0; i < allAccounts.size(); i++) {
            AccountInfo existingAccount = (AccountInfo) allAccounts.get(i);
            // 自身のIDは除外
            if (existingAccount.getAppName().equals(appName) &&
                    !existingAccount.getId().equals(excludeId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Switches the whole form between view and edit mode in one place, so focusability of the five
     * text fields, the password-generator row and the edit/save and delete controls always agree
     * with editMode.
     */
    public final void setEditMode(boolean isEditMode) {

        editMode = isEditMode;

        accountNameEditText.setFocusable(isEditMode);
        accountNameEditText.setFocusableInTouchMode(isEditMode);
        idEditText.setFocusable(isEditMode);
        idEditText.setFocusableInTouchMode(isEditMode);
        passwordEditText.setFocusable(isEditMode);
        passwordEditText.setFocusableInTouchMode(isEditMode);
        urlEditText.setFocusable(isEditMode);
        urlEditText.setFocusableInTouchMode(isEditMode);
        memoEditText.setFocusable(isEditMode);
        memoEditText.setFocusableInTouchMode(isEditMode);

        // With no categories, onCreate disabled the spinner for good, so it is left disabled here
        // in both modes.
        if (categories.size() != NONE) {
            categorySpinner.setEnabled(isEditMode);
        }

        createPasswordLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // In edit mode deletion is hidden and the edit control turns into save; leaving edit mode
        // restores delete and the edit icon and label.
        if (isEditMode) {
            deleteImageView.setVisibility(View.INVISIBLE);
            deleteTextView.setVisibility(View.INVISIBLE);
            editSaveImageView.setImageResource(R.drawable.save_icon);
            editSaveTextView.setText(getString(R.string.account_detail_save));

        } else {
            deleteImageView.setVisibility(View.VISIBLE);
            deleteTextView.setVisibility(View.VISIBLE);
            editSaveImageView.setImageResource(R.drawable.edit_icon);
            editSaveTextView.setText(getString(R.string.account_detail_edit));
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the SearchUrlActivity launch in onClick; a URL chosen there replaces
        // the URL field but reaches accountInfo only on the next save.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            String newUrl = data.getStringExtra("url");
            this.urlEditText.setText(newUrl);
        }

    }

    @Override
    public void onClick(View v) {
        // Name, user ID and password are trimmed before checks and saving; URL and memo are saved
        // as typed.
        String accountName = this.accountNameEditText.getText().toString().trim();
        String userId = this.idEditText.getText().toString().trim();
        String password = this.passwordEditText.getText().toString().trim();
        int id = v.getId();
        // The bookmark toggle saves at once, without edit mode: it flips the flag between 0 and 1,
        // updates the icon and then writes the entry.
        if (id == R.id.account_favorite) {
            if (this.accountInfo.getBookmarkFlag() == 0) {
                this.accountInfo.setBookmarkFlag(1);
                this.favoriteImageView.setImageResource(R.drawable.favorite_icon_on);
            } else {
                this.accountInfo.setBookmarkFlag(0);
                this.favoriteImageView.setImageResource(R.drawable.favorite_icon);
            }

            // The typed fields are copied only when all four checks of the save path pass;
            // otherwise accountInfo keeps its previous values and only the flag changes.
            boolean complete = !accountName.isEmpty() && !isAppNameTaken(accountName, this.accountInfo.getId()) && !userId.isEmpty() && !password.isEmpty();
            if (complete) {
                this.accountInfo.setAppName(accountName);
                this.accountInfo.setUser(userId);
                this.accountInfo.setPassword(password);
                this.accountInfo.setWebsite(this.urlEditText.getText().toString());
                this.accountInfo.setMemo(this.memoEditText.getText().toString());
            }

            // The date is set once, on first save, and kept on later updates.
            if (this.accountInfo.getDate() == null) {
                this.accountInfo.setDate(new Date());
            }

            // An entry that already has an ID is updated whether or not the fields passed the
            // checks above.
            if (!this.accountInfo.getId().isEmpty()) {
                Log.i("AccountDetailActivity", "updateAccountInfo");
                this.accountDao.updateAccount(this.accountInfo);
            } else if (complete) {
                // A new entry is stored only once its name, ID and password are valid.
                Log.i("AccountDetailActivity", "insertAccountInfo");
                long rowId = this.accountDao.insertAccount(this.accountInfo);
                if (rowId != -1L) {
                    // The new row ID becomes the entry's ID, so the next bookmark tap or save
                    // takes the update branch instead of inserting another row.
                    this.accountInfo.setId(rowId + "");
                } else {
                    Log.e("AccountDetailActivity", "insert failed!");
                }
            }
        } else if (id == R.id.account_edit_save || id == R.id.edit_save_textview) {
            // Hides the soft keyboard from whichever view holds focus before switching modes or
            // showing a toast.
            if (this.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), NONE);
            }

            // Checks run in order and stop at the first failure: empty name, name used by another
            // entry, empty user ID, empty password. On failure a toast appears and the form stays
            // editable.
            if (this.editMode) {
                if (accountName.isEmpty()) {
                    Toast.makeText(this.getBaseContext(), this.getString(R.string.account_detail_no_app_name), Toast.LENGTH_LONG).show();
                } else if (isAppNameTaken(accountName, this.accountInfo.getId())) {
                    Toast.makeText(this.getBaseContext(), this.getString(R.string.msg_app_name_exists), Toast.LENGTH_LONG).show();
                } else if (userId.isEmpty()) {
                    Toast.makeText(this.getBaseContext(), this.getString(R.string.account_detail_no_id), Toast.LENGTH_LONG).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(this.getBaseContext(), this.getString(R.string.account_detail_no_password), Toast.LENGTH_LONG).show();
                } else {
                    this.accountInfo.setAppName(accountName);
                    this.accountInfo.setUser(userId);
                    this.accountInfo.setPassword(password);
                    this.accountInfo.setWebsite(this.urlEditText.getText().toString());
                    this.accountInfo.setMemo(this.memoEditText.getText().toString());
                    if (this.accountInfo.getDate() == null) {
                        this.accountInfo.setDate(new Date());
                    }

                    if (!this.accountInfo.getId().isEmpty()) {
                        Log.i("AccountDetailActivity", "updateAccountInfo");
                        this.accountDao.updateAccount(this.accountInfo);
                    } else {
                        Log.i("AccountDetailActivity", "insertAccountInfo");
                        long rowId = this.accountDao.insertAccount(this.accountInfo);
                        if (rowId != -1L) {
                            this.accountInfo.setId(rowId + "");
                        } else {
                            Log.e("AccountDetailActivity", "insert failed!");
                        }
                    }

                    // The form leaves edit mode once the save has been attempted; a failed insert
                    // is only logged, so it leaves edit mode then too.
                    this.setEditMode(false);
                }
            } else {
                // In view mode the same control just unlocks the form.
                this.setEditMode(true);
            }
        } else if (id == R.id.create_password) {
            // Builds a 16-character password from four character sets, taking its randomness from
            // fresh UUIDs.
            StringBuilder builder = new StringBuilder();
            String[] characterSets = new String[]{"ALKJVBPIQYTUIWEBVPQALZVKQRWORTUYOYISHFLKAJMZNXBVMNFGAHKJSDFALAPOQIERIUYTGSFGKMZNXBVJAHGFAKX", "1234567890", "qpowiealksdjzmxnvbfghsdjtreiuowiruksfhksajmzxncbvlaksjdhgqwetytopskjhfgvbcnmzxalksjdfhgbvzm", ".@,-+/()#$%^&*!"};
            long length = 16L;

            // 4文字は各文字種から1文字ずつ、残りはランダムな文字種から選ぶ。
            // どの文字もランダムな位置に入れるので、文字種の並びは決まらない。
            for (int i = 0; (long) i < length; ++i) {
                // The remainder of the random bits by 4 lies in -3..3, so its absolute value is a
                // valid set index. The same holds below for the character index and the insert
                // position.
                int setIndex = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits() % 4L);
                if (i < 4) {
                    setIndex = i;
                }

                int index = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits() % (long) characterSets[setIndex].length());
                String character = characterSets[setIndex].substring(index, index + 1);
                // The position ranges over 0..current length, so a character can land before,
                // between or after the ones already placed; with two characters built, the
                // position is 0, 1 or 2.
                int position = (int) Math.abs(UUID.randomUUID().getLeastSignificantBits() % (long) (builder.length() + 1));
                builder.insert(position, character);
            }

            final String generatedPassword = builder.toString();
            // The dialog displays the password; only its OK button copies it into the password
            // field, and the entry takes it on the next save.
            final PasswordDialog dialog = new PasswordDialog(this, generatedPassword);
            dialog.dialog.show();
            dialog.dialog.setContentView(dialog.rootView);
            View.OnClickListener generateListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountDetailActivity.this.passwordEditText.setText(generatedPassword);
                    dialog.dialog.dismiss();
                }
            };
            dialog.okButton.setOnClickListener(generateListener);
        } else {
            switch (id) {
                case R.id.account_delete:
                case R.id.delete_textview:
                    // Asks for confirmation; the positive button hands this activity to
                    // AccountDeleteListener and the negative one uses IndexedClickListener with
                    // index 0.
                    androidx.appcompat.app.AlertDialog.Builder deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    deleteDialog.setMessage("\u3053\u306e\u767b\u9332\u3092\u672c\u5f53\u306b\u524a\u9664\u3057\u307e\u3059\u304b\uff1f");
                    deleteDialog.setPositiveButton("\u524a\u9664", new AccountDeleteListener(this));
                    deleteDialog.setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", new IndexedClickListener(0));
                    deleteDialog.show();
                    break;
                case R.id.search_url:
                    // Passes the current account name as the "key_word" extra; the chosen URL
                    // returns through onActivityResult under request code 1.
                    Intent intent = new Intent(this.getBaseContext(), SearchUrlActivity.class);
                    intent.putExtra("key_word", this.accountNameEditText.getText().toString());

                    this.startActivityForResult(intent, 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up first because every listener and setEditMode below rely on them
        // being non-null.
        this.setContentView(R.layout.activity_account_detail);
        this.accountNameEditText = this.findViewById(R.id.account_name_edittext);
        this.idEditText = this.findViewById(R.id.id_edittext);
        this.passwordEditText = this.findViewById(R.id.password_edittext);
        this.urlEditText = this.findViewById(R.id.url_edittext);
        this.memoEditText = this.findViewById(R.id.memo_edittext);
        this.favoriteImageView = this.findViewById(R.id.account_favorite);
        this.editSaveImageView = this.findViewById(R.id.account_edit_save);
        this.deleteImageView = this.findViewById(R.id.account_delete);
        this.editSaveTextView = this.findViewById(R.id.edit_save_textview);
        this.deleteTextView = this.findViewById(R.id.delete_textview);
        this.searchUrlTextView = this.findViewById(R.id.search_url);
        this.categorySpinner = this.findViewById(R.id.account_category_spinner);
        this.createPasswordButton = this.findViewById(R.id.create_password);
        this.createPasswordLayout = this.findViewById(R.id.create_password_layout);
        this.createPasswordButton.setOnClickListener(this);
        this.favoriteImageView.setOnClickListener(this);
        this.editSaveTextView.setOnClickListener(this);
        this.deleteTextView.setOnClickListener(this);
        this.editSaveImageView.setOnClickListener(this);
        this.deleteImageView.setOnClickListener(this);
        // The search text is made clickable and styled blue and underlined, like a link.
        this.searchUrlTextView.setClickable(true);
        this.searchUrlTextView.setOnClickListener(this);
        this.searchUrlTextView.setTextColor(Color.BLUE);
        this.searchUrlTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The DAO must exist before categories are loaded and before any click handler runs.
        this.accountDao = new AccountInfoDao(this);
        // Selection callbacks write into accountInfo, which every branch below sets before
        // onCreate returns.
        this.categorySpinner.setOnItemSelectedListener(this);
        this.categories = this.accountDao.getAllCategories();
        if (this.categories.size() != NONE) {
            // An unnamed category goes in front so that position 0 stands for no category; for
            // stored categories [A, B] the spinner shows [unnamed, A, B].
            Category unclassifiedCategory = new Category();
            unclassifiedCategory.setCategoryName("");
            this.categories.add(0, unclassifiedCategory);
            this.categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.categories);
            this.categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.categorySpinner.setAdapter(this.categoryAdapter);
        } else {
            // With no stored categories the spinner gets no adapter and stays disabled;
            // setEditMode keeps it that way by checking the list size.
            this.categorySpinner.setEnabled(false);
            this.categorySpinner.setClickable(false);
        }

        // A true "password_invisible" value masks the password field; the default false shows it
        // as plain text.
        boolean isPasswordShowFlag = PhoneSafePrefs.getInstance(this.getBaseContext()).getBoolean("password_invisible", false);
        if (isPasswordShowFlag) {
            this.passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            this.passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The "url" and "url_name" extras are applied after the account is loaded, so they replace
        // stored values in either mode.
        Intent intent = this.getIntent();
        String accountId = intent.getStringExtra("account_id");
        String urlFromExternal = intent.getStringExtra("url");
        String accountNameFromExternal = intent.getStringExtra("url_name");
        // A non-empty account ID opens an existing entry in view mode; otherwise a new blank entry
        // opens in edit mode.
        if (accountId != null && !accountId.isEmpty()) {
            // IDでアカウント情報を読み込む
            AccountInfo info = null;
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                // Reads the row directly with a parameterised query; cursor and database are
                // closed in finally whether or not the read throws.
                database = this.accountDao.dbHelper.getReadableDatabase();
                cursor = database.rawQuery("SELECT * FROM account_info WHERE id = ?", new String[]{accountId});
                if (cursor.moveToFirst()) {
                    info = AccountInfoDao.accountFromCursor(cursor);
                }
            } catch (Exception e) {
                Log.e("AccountInfoDAO", "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            // The account is gone or could not be read: the screen closes, holding an empty entry
            // for the callbacks that still come while it closes.
            if (info == null) {
                this.accountInfo = new AccountInfo();
                finish();
                return;
            }
            this.accountInfo = info;
            this.accountNameEditText.setText(this.accountInfo.getAppName());
            this.idEditText.setText(this.accountInfo.getUser());
            this.passwordEditText.setText(this.accountInfo.getPassword());
            this.urlEditText.setText(this.accountInfo.getWebsite());
            this.memoEditText.setText(this.accountInfo.getMemo());
            if (this.accountInfo.getBookmarkFlag() == 0) {
                this.favoriteImageView.setImageResource(R.drawable.favorite_icon);
            } else {
                this.favoriteImageView.setImageResource(R.drawable.favorite_icon_on);
            }

            // Stays 0, the unnamed entry, when the account's category name matches none in the
            // list; with [unnamed, A, B] and category B the position becomes 2.
            int categoryPosition = 0;

            for(int i = 0; i < this.categories.size(); ++i) {
                if (((Category)this.categories.get(i)).getCategoryName().equals(this.accountInfo.getCategory())) {
                    categoryPosition = i;
                    break;
                }
            }

            // Selection is set only when the spinner has an adapter.
            if (this.categories.size() != NONE) {
                this.categorySpinner.setSelection(categoryPosition);
            }

            // Loaded entries open read-only, with the delete control visible.
            this.setEditMode(false);
        } else {
            // A new entry has no ID yet, so the first valid save inserts it.
            this.accountInfo = new AccountInfo();
            this.setEditMode(true);
        }

        if (urlFromExternal != null && !urlFromExternal.isEmpty()) {
            this.urlEditText.setText(urlFromExternal);
        }

        if (accountNameFromExternal != null && !accountNameFromExternal.isEmpty()) {
            this.accountNameEditText.setText(accountNameFromExternal);
        }

        Analytics.trackScreen(this.getBaseContext(), this.getClass().getSimpleName());
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (this.categories != null) {
            // The position indexes categories directly because the adapter is backed by the same
            // list; choosing the unnamed entry stores its blank name.
            this.accountInfo.setCategory(((Category)this.categories.get(position)).getCategoryName());
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
