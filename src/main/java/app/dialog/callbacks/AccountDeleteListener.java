/*
 * Deletes the account shown in AccountDetailActivity from the account_info table by its id, then
 * closes that screen. The delete runs in a transaction on a writable database from the activity's
 * DAO helper. A failure is only logged, and the screen finishes either way.
 */
package app.dialog.callbacks;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.passwords.AccountInfoDao;
import jp.velberia.kpm.passwordmanager.ui.AccountDetailActivity;

public final class AccountDeleteListener implements android.content.DialogInterface.OnClickListener{
    public final AccountDetailActivity activity; public AccountDeleteListener(AccountDetailActivity activity){ this.activity = activity; }
    @Override public final void onClick(android.content.DialogInterface d, int w){
        final AccountDetailActivity activity = this.activity;
        AccountInfoDao dao = activity.accountDao;
        String id = activity.accountInfo.getId();
        // delete account
        SQLiteDatabase database = null;
        try{
            database = dao.dbHelper.getWritableDatabase();
            database.beginTransaction();
            database.delete("account_info", "id = ?", new String[]{id});
            database.setTransactionSuccessful();
        } catch(Exception e){
            Log.e("AccountInfoDAO", "", e);
        } finally{
            // database stays null when getWritableDatabase throws. Otherwise endTransaction
            // commits only if setTransactionSuccessful was reached, and rolls back if not.
            if(database != null){
                database.endTransaction();
                database.close();
            }
        }
        // 画面終了
        activity.finish();
    }
}
