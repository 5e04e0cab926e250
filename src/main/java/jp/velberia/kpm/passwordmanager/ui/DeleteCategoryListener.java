/*
 * Deletes one category row by its id when the delete confirmation is accepted, writing through the
 * DAO's database helper inside a transaction, and then asks the category screen to reload.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.passwords.AccountInfoDao;

public final class DeleteCategoryListener implements DialogInterface.OnClickListener {
  public final MenuItemClickListener menuItemClickListener;
  public final long categoryId;

    public DeleteCategoryListener(MenuItemClickListener menuItemClickListener, long categoryId) {
        this.menuItemClickListener = menuItemClickListener;
        this.categoryId = categoryId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Log.i("CategoryActivity", "delete category");
        AccountInfoDao dao = menuItemClickListener.activity.categoryDao;
        SQLiteDatabase db = null;
        try {
            db = dao.dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("category", "category_id = ?", new String[]{String.valueOf(categoryId)});
            // Without this mark, endTransaction in finally rolls the delete back, which is what
            // happens when the delete throws.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("AccountInfoDAO", "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        // Sent whether or not the delete worked, so the list then shows what is actually stored.
        menuItemClickListener.activity.handler.sendEmptyMessage(0);
    }
}
