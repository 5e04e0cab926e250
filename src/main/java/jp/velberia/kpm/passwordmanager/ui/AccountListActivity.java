/*
 * Lists stored accounts in one of three modes chosen by the launching intent: bookmarked entries
 * only, entries of one category matched by name, or all entries. loadAccounts runs from onCreate
 * and again on every onResume, so the list and its adapter are rebuilt after returning from the
 * detail screen. It then applies the sort type saved in preferences. The options menu sorts the
 * same list in place and saves the choice, and the add button opens AccountDetailActivity with the
 * current category ID.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.autoFill.Category;

import app.auth.PhoneSafePrefs;
import app.dialog.callbacks.AppNameComparator;
import app.dialog.callbacks.AppNameReverseComparator;
import app.dialog.callbacks.BaseToolbarActivity;
import app.dialog.callbacks.CategoryComparator;
import app.dialog.callbacks.DateComparator;
import app.passwordui.AccountListAdapter;
import app.passwords.AccountInfoDao;

import analytics.Analytics;

public class AccountListActivity extends BaseToolbarActivity implements View.OnClickListener {
    public static final int NONE = 0;
    /**
     * Set from the "favorite" extra; it selects the bookmark-only query and hides the sorting menu
     * and the add button.
     */
    public boolean favoriteOnly = false;

    public PhoneSafePrefs settingsManager;
    /**
     * Holds the category ID and name from the intent; an ID of -1 means all accounts.
     */
    public final Category category = new Category();
    public ArrayList accountList;
    public AccountInfoDao accountDao;
    public AccountListAdapter accountListAdapter;

    /**
     * Picks the query by mode, replaces accountList and sets the toolbar title. It then wires the
     * add button, the list view and a new adapter, and finally sorts with the stored sort type.
     */
    public final void loadAccounts() {
        if (this.favoriteOnly) {
            ArrayList list = new ArrayList<>();
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = this.accountDao.dbHelper.getReadableDatabase();
                // Bookmarked rows are those with bookmark_flag 1; a failed read is logged and
                // leaves an empty list.
                cursor = database.rawQuery("SELECT * FROM account_info WHERE bookmark_flag = 1", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        list.add(AccountInfoDao.accountFromCursor(cursor));
                    }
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
            this.accountList = list;
            this.setToolbarTitle(getString(R.string.menu_favorite));
            this.enableHomeUp();

            // With no favorites the screen switches to an empty-state layout and returns before
            // the list view is wired. Title and up button are applied again because they were
            // first set before the layout was replaced.
            if (this.accountList == null || this.accountList.size() == NONE) {
                setContentView(R.layout.activity_account_list_no_favorite);
                setToolbarTitle(getString(R.string.menu_favorite));
                enableHomeUp();
                return;
            }

            // The add button is hidden in favorites mode, although its click listener is still set
            // below.
            findViewById(R.id.account_add_button).setVisibility(View.GONE);
        } else {
            // Entries of a category are matched by category_name, not by ID.
            if(category.getCategoryId() != -1)
            {
                ArrayList list = new ArrayList<>();
                Cursor cursor = null;
                SQLiteDatabase database = null;
                try {
                    database = this.accountDao.dbHelper.getReadableDatabase();
                    cursor = database.rawQuery("SELECT * FROM account_info WHERE category_name = ?",
                            new String[]{this.category.getCategoryName()});
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            list.add(AccountInfoDao.accountFromCursor(cursor));
                        }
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
                this.accountList = list;
                this.setToolbarTitle(this.category.getCategoryName());
                this.enableHomeUp();
            }
            else{
                // ID -1, the onCreate default, loads every account through the DAO.
                this.accountList = this.accountDao.getAllAccounts();
                this.setToolbarTitle(getString(R.string.all_category));
                this.enableHomeUp();
            }
        }

        findViewById(R.id.account_add_button).setOnClickListener(this);
        RecyclerView accountListView = this.findViewById(R.id.account_listview);
        accountListView.setLayoutManager(new LinearLayoutManager(this));
        // Each resume loads again; the list keeps its one divider.
        if (accountListView.getItemDecorationCount() == 0) {
            accountListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        // A new adapter is built on every load, over the same list object that sortAccounts later
        // reorders.
        this.accountListAdapter = new AccountListAdapter(this, this.accountList);
        accountListView.setAdapter(accountListAdapter);
        // Reads the sort type from the "phone_safe" preferences; it is 1, ascending name, when
        // none is stored.
        sortAccounts(settingsManager.context.getSharedPreferences("phone_safe", 0).getInt("account_sort_type", 1));

    }

    /**
     * Sorts accountList in place and redraws through the adapter, so it must run after
     * loadAccounts has created the adapter. Types 1 to 4 choose name ascending, name descending,
     * category and date; any other value leaves the order as is but still notifies.
     */
    public final void sortAccounts(int sortType) {
        switch (sortType) {
            case 1:
                this.accountList.sort(new AppNameComparator());
                break;
            case 2:
                this.accountList.sort(new AppNameReverseComparator());
                break;
            case 3:
                this.accountList.sort(new CategoryComparator());
                break;
            case 4:
                this.accountList.sort(new DateComparator());
        }

        accountListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_add_button) {
            Intent intent = new Intent(this, AccountDetailActivity.class);
            // Passes the current category ID, -1 for all accounts, to the detail screen.
            intent.putExtra("category_id", this.category.getCategoryId());
            this.startActivity(intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_account_list);
        Intent intent = this.getIntent();
        // Mode extras must be read before loadAccounts, which also needs the DAO and
        // settingsManager set just below.
        this.favoriteOnly = intent.getBooleanExtra("favorite", false);
        long categoryId = intent.getLongExtra("category_id", -1);
        this.category.setCategoryId(categoryId);
        this.category.setCategoryName(intent.getStringExtra("category_name"));
        this.accountDao = new AccountInfoDao(this);
        settingsManager = PhoneSafePrefs.getInstance(this.getBaseContext());
        // On first start, onResume runs loadAccounts again right after this call.
        this.loadAccounts();
        Analytics.trackScreen(this.getBaseContext(), this.getClass().getSimpleName());
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Sorting is offered only outside favorites mode.
        if (!this.favoriteOnly) {
            this.getMenuInflater().inflate(R.menu.account_list_sorting_menu, menu);
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else {
            // Each sort choice reorders the current list and is saved, so the next load applies it
            // again.
            if (id == R.id.appname_ascending) {
                this.sortAccounts(1);
                settingsManager.putAccountSortType(1);
            } else if (id == R.id.appname_descending) {
                this.sortAccounts(2);
                settingsManager.putAccountSortType(2);
            } else if (id == R.id.category_sorting) {
                this.sortAccounts(3);
                settingsManager.putAccountSortType(3);
            } else if (id == R.id.date_sorting) {
                this.sortAccounts(4);
                settingsManager.putAccountSortType(4);
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.loadAccounts();
    }
}
