/*
 * Reads and writes saved account records and their categories in the account_info and category
 * tables that DatabaseHelper creates. Each public operation opens its own database from dbHelper,
 * runs one query or statement, and closes the database and any cursor in a finally block. Calls
 * therefore need no set order and share no open connection. The two FromCursor helpers turn the
 * current cursor row into AccountInfo or Category objects for the list methods. Failures are
 * caught and logged under the AccountInfoDAO tag instead of thrown, so callers get an empty list,
 * zero, -1 or no effect rather than an exception.
 */
package app.passwords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.autoFill.Category;

public final class AccountInfoDao {
    /**
     * Projection for category queries. It must include both names categoryFromCursor looks up,
     * since getColumnIndex returns -1 for a column that is not in the cursor.
     */
    public final String[] categoryColumns = new String[]{
            "category_id",
            "category_name"
    };
    /**
     * Projection for account queries. It must list every column that accountFromCursor reads.
     */
    public final String[] accountColumns = new String[]{
            "id",
            "app_name",
            "user",
            "password",
            "website",
            "category_name",
            "memo",
            "bookmark_flag",
            "date"
    };
    /**
     * Single-column projection, so the query yields one row whose first column is the number of
     * account rows.
     */
    public final String[] countColumns = new String[] { "COUNT(id )" };
    /**
     * Every method opens a database from this helper and closes it again, so no database stays
     * open between calls.
     */
    public final DatabaseHelper dbHelper;

    public AccountInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Reads the cursor's current row by column name, so the order of columns in the projection
     * does not matter. The long id is turned into a String (42 becomes "42"), and the stored epoch
     * milliseconds become a Date.
     */
    public static AccountInfo accountFromCursor(Cursor cursor) {
        AccountInfo info = new AccountInfo();
        info.setId(""+cursor.getLong(cursor.getColumnIndex("id")));
        info.setUser(cursor.getString(cursor.getColumnIndex("user")));
        info.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
        info.setCategory(cursor.getString(cursor.getColumnIndex("category_name")));
        info.setBookmarkFlag(cursor.getInt(cursor.getColumnIndex("bookmark_flag")));
        info.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
        info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        info.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
        info.setDate(new Date(cursor.getLong(cursor
                .getColumnIndex("date"))));
        return info;
    }

    /**
     * Builds a Category from the current row. The caller must already have moved the cursor onto a
     * row.
     */
    public static Category categoryFromCursor(Cursor cursor) {
        Category category = new Category();
        category.setCategoryId(cursor.getLong(cursor
                .getColumnIndex("category_id")));
        category.setCategoryName(cursor.getString(cursor
                .getColumnIndex("category_name")));
        return category;
    }

    /**
     * Removes every account_info row inside a transaction. setTransactionSuccessful is reached
     * only if delete did not throw, so endTransaction commits on success and rolls back otherwise.
     */
    public void deleteAllAccounts() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("account_info", null, null);
            db.setTransactionSuccessful();
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            // db stays null if getWritableDatabase threw; in that case no transaction was begun
            // and none must be ended.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Uses the same transaction and cleanup pattern as deleteAllAccounts, applied to the category
     * table.
     */
    public void deleteAllCategories() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("category", null, null);
            db.setTransactionSuccessful();
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns 0 both for an empty table and when the query fails, since count keeps its initial
     * value in both cases.
     */
    public int countAccounts() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("account_info", countColumns,
                    null, null, null, null,
                    null);
            // A new cursor sits before the first row, so it must be moved before column 0 can be
            // read.
            if (cursor.moveToFirst()){
                count = cursor.getInt(0);
            }
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * On a query error, the returned list holds whatever rows were read before the failure,
     * possibly none.
     */
    public ArrayList getAllAccounts() {
        ArrayList accounts = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("account_info", accountColumns,
                    null, null, null, null,
                    null);
            if (cursor.getCount() > 0) {
                // The first moveToNext steps from the initial position onto the first row, so no
                // row is skipped.
                while (cursor.moveToNext()) {
                    AccountInfo info = accountFromCursor(cursor);
                    accounts.add(info);
                }
            }
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return accounts;
    }

    /**
     * Returns categories sorted by category_id ascending, because that column is passed as the
     * orderBy argument.
     */
    public ArrayList getAllCategories() {
        ArrayList categories = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("category",
                    categoryColumns, null,
                    null, null, null, "category_id");
            if (cursor.getCount() > 0) {
                // Replaces the empty list with one sized to the row count; for example, 5 rows
                // gives an initial capacity of 5.
                categories = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    Category item = categoryFromCursor(cursor);
                    categories.add(item);
                }
            }
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return categories;
    }

    /**
     * Returns the new row id, or -1 on failure. db.insert itself returns -1 when the insert fails,
     * and the catch block returns -1 on exceptions. id is not put, so AUTOINCREMENT assigns it.
     */
    public long insertAccount(AccountInfo account) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("app_name", account.getAppName());
            values.put("user", account.getUser());
            values.put("password", account.getPassword());
            values.put("website", account.getWebsite());
            values.put("category_name", account.getCategory());
            values.put("memo", account.getMemo());
            values.put("bookmark_flag", account.getBookmarkFlag());
            Date currentTime = account.getDate();
            // An account without a date gets the insert time, so every inserted row has a date for
            // accountFromCursor to read.
            if (currentTime == null) {
                currentTime = new Date();
            }
            values.put("date", currentTime.getTime());
            // app_name is named as the column to set NULL if values were ever empty, since SQLite
            // cannot insert a row with no columns.
            long insertId = db.insert("account_info", "app_name", values);
            return insertId;
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
            return -1;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Passing null for the first column lets AUTOINCREMENT assign category_id. The positional
     * VALUES list depends on the table having exactly these two columns in this order.
     */
    public void insertCategory(String categoryName) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Category name is bound as an argument, not concatenated into the SQL
            db.execSQL("INSERT INTO category VALUES (null ,?)",
                    new Object[]{categoryName});
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Overwrites every editable column of the row whose id equals account.getId(). The date column
     * is not put, so the stored date stays as inserted. If no row matches, the table is unchanged.
     */
    public void updateAccount(AccountInfo account) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("app_name", account.getAppName());
            values.put("user", account.getUser());
            values.put("password", account.getPassword());
            values.put("website", account.getWebsite());
            values.put("category_name", account.getCategory());
            values.put("memo", account.getMemo());
            values.put("bookmark_flag", account.getBookmarkFlag());
            db.update("account_info", values, "id = ?",
                    new String[]{account.getId()});
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Renames the category row with the given id. categoryId is a long, so concatenating it adds
     * only digits to the SQL. Account rows keep their own copy of category_name as text and are
     * not renamed here.
     */
    public void updateCategory(String categoryName, long categoryId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Category name is bound as an argument, not concatenated into the SQL
            db.execSQL("UPDATE  category SET category_name = ? WHERE category_id = " + categoryId,
                    new Object[]{categoryName});
        } catch (Exception error) {
            Log.e("AccountInfoDAO", "", error);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
