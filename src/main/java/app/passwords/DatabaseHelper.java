/*
 * Defines the schema of the kpm SQLite database and creates or extends it when SQLiteOpenHelper
 * opens it. A new database runs onCreate, which builds every table. An existing database at an
 * older version runs onUpgrade, which adds only the photo and mynumber tables. Every statement
 * uses CREATE TABLE IF NOT EXISTS, so running it against a database that already holds that table
 * does nothing. AccountInfoDao depends on the account_info and category column names defined here.
 */
package app.passwords;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * id is AUTOINCREMENT, so SQLite never reuses an id after its row is deleted. date holds epoch
     * milliseconds, as written by AccountInfoDao.insertAccount.
     */
    private static final String SQL_CREATE_ACCOUNT_INFO =
            "CREATE TABLE IF NOT EXISTS account_info"
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "app_name TEXT, "
            + "user TEXT, "
            + "password TEXT, "
            + "website TEXT, "
            + "category_name TEXT, "
            + "memo TEXT, "
            + "bookmark_flag NUMERI, "
            + "date INTEGER);";

    /**
     * Has two columns only; AccountInfoDao's positional INSERT INTO category VALUES (null, ?)
     * depends on that count and order.
     */
    private static final String SQL_CREATE_CATEGORY =
                    "CREATE TABLE IF NOT EXISTS category"
                    + " (category_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "category_name TEXT); ";

    /**
     * Kept as a constant because both onCreate and onUpgrade execute it.
     */
    private static final String SQL_CREATE_PHOTO_INFO =
            "CREATE TABLE IF NOT EXISTS table_photo"
                    + " (photo_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "photo_color INTEGER, "
                    + "photo_name TEXT, "
                    + "photo_file_name TEXT)";

    /**
     * Shared by onCreate and onUpgrade, so new and upgraded databases get the same table_mynumber
     * columns.
     */
    private static final String SQL_CREATE_MYNUMBER_INFO =
            "CREATE TABLE IF NOT EXISTS table_mynumber"
                    + " (mynumber_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "mynumber_color INTEGER, "
                    + "mynumber_name TEXT, "
                    + "mynumber_number TEXT, "
                    + "mynumber_card_date TEXT, "
                    + "mynumber_digital_date TEXT, "
                    + "mynumber_pw1 TEXT, "
                    + "mynumber_pw2 TEXT, "
                    + "mynumber_pw3 TEXT, "
                    + "mynumber_pw4 TEXT, "
                    + "mynumber_my_key TEXT, "
                    + "mynumber_file_name TEXT, "
                    + "mynumber_file_size TEXT, "
                    + "mynumber_file_name2 TEXT, "
                    + "mynumber_file_size2 TEXT )";

    /**
     * 3 is the schema version. Opening a database stored at a lower version makes SQLiteOpenHelper
     * call onUpgrade with that old version and 3.
     */
    public DatabaseHelper(Context context) {
        super(context, "kpm", null,
                3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database is first created. A table added here and not also in
        // onUpgrade will be missing from upgraded databases.
        db.execSQL(SQL_CREATE_CATEGORY);
        db.execSQL(SQL_CREATE_ACCOUNT_INFO);
        db.execSQL("CREATE TABLE IF NOT EXISTS table_bank ("+
                "bank_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "bank_name TEXT, "+
                "bank_color INTEGER, "+
                "bank_account_no TEXT, "+
                "bank_account_holder TEXT, "+
                "bank_account_type TEXT, "+
                "bank_account_password TEXT, "+
                "bank_account_swift TEXT, "+
                "bank_account_iban TEXT, "+
                "bank_account_branch TEXT, "+
                "bank_account_branch_address TEXT, "+
                "bank_account_branch_no TEXT, "+
                "bank_account_branch_tel TEXT, "+
                "bank_account_website TEXT, "+
                "bank_account_memo TEXT, "+
                "date INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_member ("+
                "member_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "member_color INTEGER, "+
                "member_name TEXT, "+
                "member_account_id TEXT, "+
                "member_account_name TEXT, "+
                "member_joining_date TEXT, "+
                "member_expiry_date TEXT, "+
                "member_password TEXT, "+
                "member_pin TEXT, "+
                "member_tel TEXT, "+
                "member_mail TEXT, "+
                "member_web_site TEXT, "+
                "member_memo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_contact ("+
                "contact_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "contact_color INTEGER, "+
                "contact_name TEXT, "+
                "contact_furigana TEXT, "+
                "contact_company TEXT, "+
                "contact_tel TEXT, "+
                "contact_mobile TEXT, "+
                "contact_birth_day TEXT, "+
                "contact_pc_mail TEXT, "+
                "contact_mobile_mail TEXT, "+
                "contact_address TEXT, "+
                "contact_web_site TEXT, "+
                "contact_memo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_credit ("+
                "credit_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "credit_color INTEGER, "+
                "credit_name TEXT, "+
                "credit_type TEXT, "+
                "credit_number TEXT, "+
                "credit_security_code TEXT, "+
                "credit_holder TEXT, "+
                "credit_expiry_date TEXT, "+
                "credit_billing_address TEXT, "+
                "credit_web_site TEXT, "+
                "credit_memo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_passport ("+
                "passport_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "passport_color INTEGER, "+
                "passport_name TEXT, "+
                "passport_full_name TEXT, "+
                "passport_number TEXT, "+
                "passport_ISSUE_DATE TEXT, "+
                "passport_expiry_date TEXT, "+
                "passport_country TEXT, "+
                "passport_birth_day TEXT, "+
                "passport_issuing_office TEXT, "+
                "passport_memo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS table_others ("+
                "others_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "others_color INTEGER, "+
                "others_name TEXT, "+
                "others_memo TEXT)");
        db.execSQL(SQL_CREATE_PHOTO_INFO);
        db.execSQL(SQL_CREATE_MYNUMBER_INFO);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DBHelper","SQL_CREATE_PHOTO_INFO");
        // The checks test newVersion, not oldVersion, so every upgrade to version 3 runs both
        // statements, and IF NOT EXISTS skips a table that is already present. For example, going
        // from 2 to 3, table_photo already exists and is left as is, while table_mynumber is
        // created.
        if(newVersion > 1){
            db.execSQL(SQL_CREATE_PHOTO_INFO);
        }
        if(newVersion > 2) {
            db.execSQL(SQL_CREATE_MYNUMBER_INFO);
        }
    }
}
