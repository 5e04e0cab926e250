/*
 * Drives the account screens through Robolectric against the real AccountInfoDao. Covered are the
 * account list with its sorting and its category or favourite filters, and the detail form with
 * validation, password generation, editing and deletion. Also covered are the web search that
 * returns a URL, the category list with add, rename, delete and drag reordering, the built-in URL
 * list with its search filter, and the password check screen. Activities start with setupActivity,
 * or with buildActivity and intent extras, and results are read through Robolectric shadows,
 * toasts and dialogs.
 */
package jp.velberia.kpm.passwordmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.autoFill.Category;

import app.dialog.callbacks.DuplicatePasswordFragment;
import app.dialog.callbacks.VulnerablePasswordFragment;
import app.passwordui.UrlFilter;
import app.passwords.AccountInfoDao;

import static testing.Screens.confirm;
import static testing.Screens.rows;
import static testing.Screens.started;
import static testing.Screens.text;
import static testing.Screens.texts;
import static testing.Screens.toast;
import static testing.Screens.type;
import static testing.Screens.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final AccountInfoDao dao = new AccountInfoDao(RuntimeEnvironment.getApplication());

    /**
     * The two password fragments keep a static instance, which would otherwise carry a fragment
     * from one test into the next.
     */
    @Before
    public void freshFragments() {
        VulnerablePasswordFragment.instance = null;
        DuplicatePasswordFragment.instance = null;
    }

    /**
     * Inserts an account whose user name is the app name plus -user. It returns the id from
     * insertAccount, which later checks compare with the account_id extra.
     */
    private long account(String name, String password, String category, int favorite) {
        AccountInfo info = new AccountInfo();
        info.setAppName(name);
        info.setUser(name + "-user");
        info.setPassword(password);
        info.setCategory(category);
        info.setBookmarkFlag(favorite);
        return dao.insertAccount(info);
    }

    @Test
    public void accountListShowsAllOneCategoryOrFavouritesSortedAsChosen() {
        account("beta", "b", "Work", 1);
        account("alpha", "a", "Home", 0);
        account("gamma", "c", "Work", 0);
        // The accounts were inserted as beta, alpha, gamma, so the ascending list shows the screen
        // sorts by app name rather than by insertion order.
        AccountListActivity all = Robolectric.setupActivity(AccountListActivity.class);
        RecyclerView list = all.findViewById(R.id.account_listview);
        assertEquals("[alpha, beta, gamma]", texts(list, R.id.account_name));
        all.onOptionsItemSelected(new RoboMenuItem(R.id.appname_descending));
        assertEquals("[gamma, beta, alpha]", texts(list, R.id.account_name));
        // A newly created list still shows descending order, so the sort choice outlives the
        // activity where it was made.
        AccountListActivity again = Robolectric.setupActivity(AccountListActivity.class);
        assertEquals("[gamma, beta, alpha]", texts(again.findViewById(R.id.account_listview), R.id.account_name));

        // Only the Work accounts, gamma and beta, appear, in the descending order chosen above.
        Intent byCategory = new Intent().putExtra("category_id", 3L).putExtra("category_name", "Work");
        AccountListActivity work = Robolectric.buildActivity(AccountListActivity.class, byCategory).setup().get();
        assertEquals("[gamma, beta]", texts(work.findViewById(R.id.account_listview), R.id.account_name));
        AccountListActivity favourites = Robolectric.buildActivity(AccountListActivity.class,
                new Intent().putExtra("favorite", true)).setup().get();
        // Only beta was inserted with bookmark flag 1.
        assertEquals("[beta]", texts(favourites.findViewById(R.id.account_listview), R.id.account_name));

        work.findViewById(R.id.account_add_button).performClick();
        assertEquals(".AccountDetailActivity", started(work));
        // The first row of the descending list is gamma, the third account inserted, so its id
        // arrives as the string 3.
        rows(list).get(0).performClick();
        assertEquals("3", shadowOf(all).getNextStartedActivity().getStringExtra("account_id"));
    }

    @Test
    public void accountDetailRefusesBadInputSavesEditsGeneratesAndDeletes() {
        dao.insertCategory("Work");
        account("taken", "x", "", 0);
        AccountDetailActivity detail = Robolectric.setupActivity(AccountDetailActivity.class);
        // Save is pressed through both account_edit_save and edit_save_textview. Each press stops
        // at the first problem, in this order: no name, a name already stored, no user id, no
        // password.
        detail.findViewById(R.id.account_edit_save).performClick();
        assertEquals(text(detail, R.string.account_detail_no_app_name), toast());
        type(detail, R.id.account_name_edittext, "taken");
        detail.findViewById(R.id.edit_save_textview).performClick();
        assertEquals(text(detail, R.string.msg_app_name_exists), toast());
        type(detail, R.id.account_name_edittext, "Mail");
        detail.findViewById(R.id.account_edit_save).performClick();
        assertEquals(text(detail, R.string.account_detail_no_id), toast());
        type(detail, R.id.id_edittext, "alice");
        detail.findViewById(R.id.account_edit_save).performClick();
        assertEquals(text(detail, R.string.account_detail_no_password), toast());

        // If all twenty generated passwords started with a capital letter the check would fail, so
        // the generator must not always put one first.
        String firsts = "";
        for (int i = 0; i < 20; i++) {
            detail.findViewById(R.id.create_password).performClick();
            firsts += ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.passowrd_dialog_content)).getText().charAt(0);
        }
        assertFalse(firsts, firsts.matches("[A-Z]+"));
        detail.findViewById(R.id.create_password).performClick();
        Dialog generated = ShadowDialog.getLatestDialog();
        String offered = ((TextView) generated.findViewById(R.id.passowrd_dialog_content)).getText().toString();
        // Exactly 16 characters from the allowed set, with at least one upper-case letter, digit,
        // lower-case letter and symbol, each required by a lookahead.
        assertTrue(offered, offered.matches("(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z])(?=.*[.@,\\-+/()#$%^&*!])[A-Za-z0-9.@,\\-+/()#$%^&*!]{16}"));
        generated.findViewById(R.id.password_dialog_ok_button).performClick();
        assertEquals(offered, ((EditText) detail.findViewById(R.id.password_edittext)).getText().toString());

        // Position 1 selects the Work category; idling the main looper lets the spinner's
        // selection callback run before the save.
        detail.categorySpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.edit_save_textview).performClick();
        assertFalse(detail.editMode);
        // Index 1, because the taken account is at index 0.
        AccountInfo saved = (AccountInfo) dao.getAllAccounts().get(1);
        assertEquals("Mail/alice/" + offered + "/Work", saved.getAppName() + "/" + saved.getUser() + "/" + saved.getPassword() + "/" + saved.getCategory());

        // The first click leaves read-only mode and the second saves the memo. A count of 2 shows
        // the edit updated the account instead of inserting a copy, and the favourite button set
        // the bookmark flag to 1.
        detail.findViewById(R.id.account_edit_save).performClick();
        type(detail, R.id.memo_edittext, "note");
        detail.findViewById(R.id.account_edit_save).performClick();
        detail.findViewById(R.id.account_favorite).performClick();
        assertEquals(2, dao.countAccounts());
        saved = (AccountInfo) dao.getAllAccounts().get(1);
        assertEquals("note", saved.getMemo());
        assertEquals(1, saved.getBookmarkFlag());

        // Opened with an account_id, the screen shows the stored values in read-only mode.
        AccountDetailActivity shown = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("account_id", saved.getId())).setup().get();
        assertEquals("Mail", ((EditText) shown.findViewById(R.id.account_name_edittext)).getText().toString());
        assertFalse(shown.editMode);
        // Delete takes effect only after the confirmation dialog, and then the screen closes.
        shown.findViewById(R.id.delete_textview).performClick();
        confirm();
        assertEquals(1, dao.countAccounts());
        assertTrue(shown.isFinishing());
        // An id that no longer exists makes the screen finish at once.
        AccountDetailActivity gone = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("account_id", saved.getId())).setup().get();
        assertTrue(gone.isFinishing());
    }

    @Test
    public void webSearchBringsThePageAddressBackIntoTheAccount() {
        AccountDetailActivity detail = Robolectric.setupActivity(AccountDetailActivity.class);
        type(detail, R.id.account_name_edittext, "Shop");
        // The search button starts an activity for result with the typed name as key_word. The URL
        // loaded in SearchUrlActivity is sent back as its result and lands in the URL field once
        // delivered to the detail screen.
        detail.findViewById(R.id.search_url).performClick();
        Intent search = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("Shop", search.getStringExtra("key_word"));
        SearchUrlActivity web = Robolectric.buildActivity(SearchUrlActivity.class, search).setup().get();
        web.webView.loadUrl("https://shop.example/login");
        web.findViewById(R.id.add_url).performClick();
        assertTrue(web.isFinishing());
        shadowOf(detail).receiveResult(search, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        assertEquals("https://shop.example/login", ((EditText) detail.findViewById(R.id.url_edittext)).getText().toString());
    }

    @Test
    public void categoriesOpenTheirListsAreAddedRenamedDeletedAndReordered() throws Exception {
        dao.insertCategory("Bank");
        dao.insertCategory("Shop");
        CategoryListActivity categories = Robolectric.setupActivity(CategoryListActivity.class);
        RecyclerView list = categories.findViewById(R.id.category_listview);
        // The first item opens the account list without a category_name, while a category row
        // passes its own name.
        categories.findViewById(R.id.first_category_item).performClick();
        assertEquals(null, shadowOf(categories).getNextStartedActivity().getStringExtra("category_name"));
        rows(list).get(1).findViewById(R.id.category_name).performClick();
        assertEquals("Shop", shadowOf(categories).getNextStartedActivity().getStringExtra("category_name"));

        categories.findViewById(R.id.category_add_button).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The add dialog rejects an empty name and an existing one with a toast, then appends Game
        // after the two stored categories.
        add.findViewById(R.id.category_add_confirm).performClick();
        assertEquals(text(categories, R.string.msg_category_is_empty), toast());
        ((EditText) add.findViewById(R.id.category_name_edittext)).setText("Shop");
        add.findViewById(R.id.category_add_confirm).performClick();
        assertEquals(text(categories, R.string.msg_category_exists), toast());
        ((EditText) add.findViewById(R.id.category_name_edittext)).setText("Game");
        add.findViewById(R.id.category_add_confirm).performClick();
        assertEquals("[Bank, Shop, Game]", texts(list, R.id.category_name));

        // Each row's menu entry is found by its visible label; the edit entry reuses the add
        // dialog with the edit title.
        menuItem(rows(list).get(0), "編集").performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals(text(categories, R.string.category_edit_title),
                ((TextView) rename.findViewById(R.id.category_add_title)).getText().toString());
        ((EditText) rename.findViewById(R.id.category_name_edittext)).setText("Money");
        rename.findViewById(R.id.category_add_confirm).performClick();
        assertEquals("[Money, Shop, Game]", texts(list, R.id.category_name));
        menuItem(rows(list).get(1), "削除").performClick();
        confirm();
        assertEquals("[Money, Game]", texts(list, R.id.category_name));

        // The ItemTouchHelper sits at decoration index 1. Its private mCallback is read by
        // reflection so onMove can be called directly instead of simulating a drag.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(1);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ArrayList<View> rows = rows(list);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(list, list.getChildViewHolder(rows.get(1)), list.getChildViewHolder(rows.get(0)));
        ArrayList<String> names = new ArrayList<>();
        for (Object category : dao.getAllCategories()) {
            names.add(((Category) category).getCategoryName());
        }
        assertEquals("[Game, Money]", names.toString());

        dao.insertCategory("Zoo");
        // Zoo was added straight into the database, so message 0 is sent to the handler and the
        // rows then include it. The rows read Game, Money, Zoo, and moving Game from row 0 to row
        // 2 must store Money, Zoo, Game.
        categories.handler.sendEmptyMessage(0);
        rows = rows(list);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(list, list.getChildViewHolder(rows.get(0)), list.getChildViewHolder(rows.get(2)));
        names.clear();
        for (Object category : dao.getAllCategories()) {
            names.add(((Category) category).getCategoryName());
        }
        assertEquals("[Money, Zoo, Game]", names.toString());
    }

    /**
     * Finds the first view showing the label and walks up to the nearest clickable ancestor, since
     * the text itself need not take the tap; found.get(0) throws if no view shows the label.
     */
    private static View menuItem(View row, String label) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void urlListFiltersTheSitesAndOpensANewAccountForOne() throws Exception {
        UrlListActivity urls = Robolectric.setupActivity(UrlListActivity.class);
        RecyclerView list = urls.findViewById(R.id.url_list);
        assertEquals(9, rows(list).size());
        // Computing the filter alone must leave the adapter holding all nine sites; only typing
        // into the search field changes the list.
        new UrlFilter(urls.adapter).performFiltering("rakuten");
        assertEquals(9, urls.adapter.getItemCount());
        type(urls, R.id.url_search, "rakuten");
        // Typing runs the filter off the calling thread, so the test polls until a single site is
        // left.
        waitFor(() -> urls.adapter.getItemCount() == 1);
        assertEquals("[楽天]", texts(list, R.id.url_name));
        rows(list).get(0).performClick();
        Intent opened = shadowOf(urls).getNextStartedActivity();
        assertEquals("楽天", opened.getStringExtra("url_name"));
        assertEquals("https://www.rakuten.co.jp/", opened.getStringExtra("url"));
    }

    @Test
    public void passwordCheckListsWeakAndDuplicatedPasswords() {
        // The strong password mixes letters, digits and a symbol, the weak one has only lower-case
        // letters, and two accounts share one password.
        account("strong", "abc12#", "", 0);
        long weak = account("weak", "abcdef", "", 0);
        account("copy1", "same1!", "", 0);
        account("copy2", "same1!", "", 0);
        PasswordCheckActivity check = Robolectric.setupActivity(PasswordCheckActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = check.findViewById(R.id.weak_account_count_textview);
        assertEquals("1", count.getText().toString());
        RecyclerView weakList = check.findViewById(R.id.vulnerable_password_recyclerView);
        assertEquals("[weak]", texts(weakList, R.id.vulnerable_password_name));
        rows(weakList).get(0).performClick();
        assertEquals(String.valueOf(weak), shadowOf(check).getNextStartedActivity().getStringExtra("account_id"));

        check.findViewById(R.id.duplication_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the duplicate tab the counter shows the two accounts that share a password. The list
        // starts with a header row holding that password, then the accounts, with copy2 third.
        assertEquals("2", count.getText().toString());
        RecyclerView groups = check.findViewById(R.id.duplicate_password_recyclerView);
        ArrayList<View> rows = rows(groups);
        assertEquals("same1!", ((TextView) rows.get(0).findViewById(R.id.duplicate_password_title_name)).getText().toString());
        assertEquals("copy2", ((TextView) rows.get(2).findViewById(R.id.duplicate_password_name)).getText().toString());
    }
}
