/*
 * Robolectric tests of AccountInfoDao on its real database. One test covers the account lifecycle
 * (insert, count, update, full listing and bulk delete); the other covers category insert, rename
 * by id, listing order and bulk delete.
 */
package app.passwords;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.autoFill.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoDaoTest {
    private final AccountInfoDao dao = new AccountInfoDao(RuntimeEnvironment.getApplication());

    @Test
    public void accountsAreStoredCountedListedUpdatedAndDeleted() {
        AccountInfo info = new AccountInfo();
        info.setAppName("Mail");
        info.setUser("alice");
        info.setPassword("s3cret!");
        info.setCategory("Work");
        long id = dao.insertAccount(info);
        // An AccountInfo with no fields set is also inserted, so the expected count of 2 includes
        // a row with only default values.
        dao.insertAccount(new AccountInfo());
        assertEquals(2, dao.countAccounts());

        // updateAccount receives the id that insertAccount returned, converted to a string.
        info.setId(String.valueOf(id));
        info.setPassword("changed#1");
        dao.updateAccount(info);
        ArrayList<AccountInfo> all = dao.getAllAccounts();
        // The test expects the first inserted account at index 0, with every field reflecting the
        // update.
        assertEquals("Mail", all.get(0).getAppName());
        assertEquals("alice", all.get(0).getUser());
        assertEquals("changed#1", all.get(0).getPassword());
        assertEquals("Work", all.get(0).getCategory());
        assertEquals(String.valueOf(id), all.get(0).getId());

        dao.deleteAllAccounts();
        assertEquals(0, dao.countAccounts());
    }

    @Test
    public void categoriesAreStoredRenamedAndListedInIdOrder() {
        dao.insertCategory("Bank");
        dao.insertCategory("Shop");
        ArrayList<Category> categories = dao.getAllCategories();
        dao.updateCategory("Money", categories.get(0).getCategoryId());
        categories = dao.getAllCategories();
        // This expected string depends on Category.toString yielding the name: renaming the first
        // id turns [Bank, Shop] into [Money, Shop].
        assertEquals("[Money, Shop]", categories.toString());
        dao.deleteAllCategories();
        assertEquals(0, dao.getAllCategories().size());
    }
}
