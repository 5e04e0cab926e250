/*
 * Reads and writes the eight memo tables, which share one pattern. Each table_<prefix> has
 * <prefix>_id, <prefix>_name and <prefix>_color, handled for all kinds by read and values, plus
 * columns of its own kind. A getAll method pairs a table with its FromCursor reader through all,
 * and each insert builds ContentValues and goes through insert. Every operation opens the database
 * from dbHelper, runs one statement and closes it again. Errors are logged instead of thrown, so a
 * caller sees a short or empty list, -1, or nothing.
 */
package app.passwords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.function.Function;

import jp.velberia.kpm.passwordmanager.model.BankInfo;
import jp.velberia.kpm.passwordmanager.model.ContactInfo;
import jp.velberia.kpm.passwordmanager.model.CreditInfo;
import jp.velberia.kpm.passwordmanager.model.MemberInfo;
import jp.velberia.kpm.passwordmanager.model.MemoInfo;
import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;
import jp.velberia.kpm.passwordmanager.model.PassportInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;

/**
 * The memo DAO: the 8 secure-memo tables of the "kpm" database. getAll...() list all rows of a
 * table, ...FromCursor read one row from a cursor, the inserts return the new row id (-1 on error).
 */
public final class MemoInfoDao {
    /**
     * Each public operation opens its own connection from this helper and closes it before
     * returning.
     */
    public final DatabaseHelper dbHelper;

    public MemoInfoDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * The lists are raw ArrayLists whose elements are the type the paired reader builds, for
     * example BankInfo from table_bank.
     */
    public ArrayList getAllBankInfo() { return all("table_bank", MemoInfoDao::bankFromCursor); }
    public ArrayList getAllContactInfo() { return all("table_contact", MemoInfoDao::contactFromCursor); }
    public ArrayList getAllCreditInfo() { return all("table_credit", MemoInfoDao::creditFromCursor); }
    public ArrayList getAllMemberInfo() { return all("table_member", MemoInfoDao::memberFromCursor); }
    public ArrayList getAllMynumberInfo() { return all("table_mynumber", MemoInfoDao::mynumberFromCursor); }
    public ArrayList getAllOthersInfo() { return all("table_others", MemoInfoDao::othersFromCursor); }
    public ArrayList getAllPassportInfo() { return all("table_passport", MemoInfoDao::passportFromCursor); }
    public ArrayList getAllPhotoInfo() { return all("table_photo", MemoInfoDao::photoFromCursor); }

    /**
     * Reads the row the cursor is on without moving it, so all can call it once per moveToNext.
     * The shared id, name and color come from read, and a NULL text column becomes an empty
     * string.
     */
    public static BankInfo bankFromCursor(Cursor cursor) {
        BankInfo info = read(new BankInfo(), cursor, "bank");
        info.setAccountNumber(text(cursor, "bank_account_no"));
        info.setAccountHolder(text(cursor, "bank_account_holder"));
        info.setAccountType(text(cursor, "bank_account_type"));
        info.setPassword(text(cursor, "bank_account_password"));
        info.setSwift(text(cursor, "bank_account_swift"));
        info.setIban(text(cursor, "bank_account_iban"));
        info.setBranch(text(cursor, "bank_account_branch"));
        info.setBranchAddress(text(cursor, "bank_account_branch_address"));
        info.setBranchNo(text(cursor, "bank_account_branch_no"));
        info.setBranchTel(text(cursor, "bank_account_branch_tel"));
        info.setWebsite(text(cursor, "bank_account_website"));
        info.setMemo(text(cursor, "bank_account_memo"));
        return info;
    }

    /**
     * Contact columns spell web_site with an underscore where bank uses website; insertContactInfo
     * writes the same names, so both directions stay in step.
     */
    public static ContactInfo contactFromCursor(Cursor cursor) {
        ContactInfo info = read(new ContactInfo(), cursor, "contact");
        info.setFurigana(text(cursor, "contact_furigana"));
        info.setCompany(text(cursor, "contact_company"));
        info.setTel(text(cursor, "contact_tel"));
        info.setMobile(text(cursor, "contact_mobile"));
        info.setBirthDay(text(cursor, "contact_birth_day"));
        info.setPcMail(text(cursor, "contact_pc_mail"));
        info.setMobileMail(text(cursor, "contact_mobile_mail"));
        info.setAddress(text(cursor, "contact_address"));
        info.setWebsite(text(cursor, "contact_web_site"));
        info.setMemo(text(cursor, "contact_memo"));
        return info;
    }

    /**
     * If a column is missing from the cursor, getColumnIndex gives -1 and getString throws, and
     * all catches and logs the error.
     */
    public static CreditInfo creditFromCursor(Cursor cursor) {
        CreditInfo info = read(new CreditInfo(), cursor, "credit");
        info.setType(text(cursor, "credit_type"));
        info.setNumber(text(cursor, "credit_number"));
        info.setSecurityCode(text(cursor, "credit_security_code"));
        info.setHolder(text(cursor, "credit_holder"));
        info.setExpiryDate(text(cursor, "credit_expiry_date"));
        info.setBillingAddress(text(cursor, "credit_billing_address"));
        info.setWebsite(text(cursor, "credit_web_site"));
        info.setMemo(text(cursor, "credit_memo"));
        return info;
    }

    /**
     * Joining and expiry dates come back as the stored text, without parsing.
     */
    public static MemberInfo memberFromCursor(Cursor cursor) {
        MemberInfo info = read(new MemberInfo(), cursor, "member");
        info.setAccountId(text(cursor, "member_account_id"));
        info.setAccountName(text(cursor, "member_account_name"));
        info.setJoiningDate(text(cursor, "member_joining_date"));
        info.setExpiryDate(text(cursor, "member_expiry_date"));
        info.setPassword(text(cursor, "member_password"));
        info.setTel(text(cursor, "member_tel"));
        info.setMail(text(cursor, "member_mail"));
        info.setWebsite(text(cursor, "member_web_site"));
        info.setMemo(text(cursor, "member_memo"));
        return info;
    }

    /**
     * The row holds four passwords and two pairs of file name and size, all read as text, file
     * sizes included.
     */
    public static MynumberInfo mynumberFromCursor(Cursor cursor) {
        MynumberInfo info = read(new MynumberInfo(), cursor, "mynumber");
        info.setNumber(text(cursor, "mynumber_number"));
        info.setCardExpirationData(text(cursor, "mynumber_card_date"));
        info.setDigitalExpirationData(text(cursor, "mynumber_digital_date"));
        info.setPassword1(text(cursor, "mynumber_pw1"));
        info.setPassword2(text(cursor, "mynumber_pw2"));
        info.setPassword3(text(cursor, "mynumber_pw3"));
        info.setPassword4(text(cursor, "mynumber_pw4"));
        info.setMyKey(text(cursor, "mynumber_my_key"));
        info.setFileName(text(cursor, "mynumber_file_name"));
        info.setFileSize(text(cursor, "mynumber_file_size"));
        info.setFileName2(text(cursor, "mynumber_file_name2"));
        info.setFileSize2(text(cursor, "mynumber_file_size2"));
        return info;
    }

    /**
     * Besides the shared columns, an others row has only its memo.
     */
    public static OthersInfo othersFromCursor(Cursor cursor) {
        OthersInfo info = read(new OthersInfo(), cursor, "others");
        info.setMemo(text(cursor, "others_memo"));
        return info;
    }

    /**
     * The issue-date column is spelled passport_ISSUE_DATE, and insertPassportInfo writes that
     * same spelling.
     */
    public static PassportInfo passportFromCursor(Cursor cursor) {
        PassportInfo info = read(new PassportInfo(), cursor, "passport");
        info.setFullName(text(cursor, "passport_full_name"));
        info.setNumber(text(cursor, "passport_number"));
        info.setIssueDate(text(cursor, "passport_ISSUE_DATE"));
        info.setExpiryDate(text(cursor, "passport_expiry_date"));
        info.setCountry(text(cursor, "passport_country"));
        info.setBirthDay(text(cursor, "passport_birth_day"));
        info.setIssuingOffice(text(cursor, "passport_issuing_office"));
        info.setMemo(text(cursor, "passport_memo"));
        return info;
    }

    /**
     * A photo row holds only the file name.
     */
    public static PhotoInfo photoFromCursor(Cursor cursor) {
        PhotoInfo info = read(new PhotoInfo(), cursor, "photo");
        info.setFileName(text(cursor, "photo_file_name"));
        return info;
    }

    /**
     * values adds name and color but never the info's id; the returned row id is the one SQLite
     * gave the new row.
     */
    public long insertBankInfo(BankInfo info) {
        ContentValues values = values(info, "bank");
        values.put("bank_account_no", info.getAccountNumber());
        values.put("bank_account_holder", info.getAccountHolder());
        values.put("bank_account_type", info.getAccountType());
        values.put("bank_account_password", info.getPassword());
        values.put("bank_account_swift", info.getSwift());
        values.put("bank_account_iban", info.getIban());
        values.put("bank_account_branch", info.getBranch());
        values.put("bank_account_branch_address", info.getBranchAddress());
        values.put("bank_account_branch_no", info.getBranchNo());
        values.put("bank_account_branch_tel", info.getBranchTel());
        values.put("bank_account_website", info.getWebsite());
        values.put("bank_account_memo", info.getMemo());
        return insert("table_bank", values);
    }

    /**
     * Writes the same column names contactFromCursor reads, so an inserted contact reads back
     * field for field.
     */
    public long insertContactInfo(ContactInfo info) {
        ContentValues values = values(info, "contact");
        values.put("contact_furigana", info.getFurigana());
        values.put("contact_company", info.getCompany());
        values.put("contact_tel", info.getTel());
        values.put("contact_mobile", info.getMobile());
        values.put("contact_birth_day", info.getBirthDay());
        values.put("contact_pc_mail", info.getPcMail());
        values.put("contact_mobile_mail", info.getMobileMail());
        values.put("contact_address", info.getAddress());
        values.put("contact_web_site", info.getWebsite());
        values.put("contact_memo", info.getMemo());
        return insert("table_contact", values);
    }

    /**
     * A null getter result is stored as SQL NULL and reads back through creditFromCursor as an
     * empty string.
     */
    public long insertCreditInfo(CreditInfo info) {
        ContentValues values = values(info, "credit");
        values.put("credit_type", info.getType());
        values.put("credit_number", info.getNumber());
        values.put("credit_security_code", info.getSecurityCode());
        values.put("credit_holder", info.getHolder());
        values.put("credit_expiry_date", info.getExpiryDate());
        values.put("credit_billing_address", info.getBillingAddress());
        values.put("credit_web_site", info.getWebsite());
        values.put("credit_memo", info.getMemo());
        return insert("table_credit", values);
    }

    /**
     * Writes the same nine columns memberFromCursor reads.
     */
    public long insertMemberInfo(MemberInfo info) {
        ContentValues values = values(info, "member");
        values.put("member_account_id", info.getAccountId());
        values.put("member_account_name", info.getAccountName());
        values.put("member_joining_date", info.getJoiningDate());
        values.put("member_expiry_date", info.getExpiryDate());
        values.put("member_password", info.getPassword());
        values.put("member_tel", info.getTel());
        values.put("member_mail", info.getMail());
        values.put("member_web_site", info.getWebsite());
        values.put("member_memo", info.getMemo());
        return insert("table_member", values);
    }

    /**
     * All twelve mynumber fields are written as text, matching the columns mynumberFromCursor
     * reads.
     */
    public long insertMynumberInfo(MynumberInfo info) {
        ContentValues values = values(info, "mynumber");
        values.put("mynumber_number", info.getNumber());
        values.put("mynumber_card_date", info.getCardExpirationData());
        values.put("mynumber_digital_date", info.getDigitalExpirationData());
        values.put("mynumber_pw1", info.getPassword1());
        values.put("mynumber_pw2", info.getPassword2());
        values.put("mynumber_pw3", info.getPassword3());
        values.put("mynumber_pw4", info.getPassword4());
        values.put("mynumber_my_key", info.getMyKey());
        values.put("mynumber_file_name", info.getFileName());
        values.put("mynumber_file_size", info.getFileSize());
        values.put("mynumber_file_name2", info.getFileName2());
        values.put("mynumber_file_size2", info.getFileSize2());
        return insert("table_mynumber", values);
    }

    /**
     * An others row stores only name, color and its memo text.
     */
    public long insertOthersInfo(OthersInfo info) {
        ContentValues values = values(info, "others");
        values.put("others_memo", info.getMemo());
        return insert("table_others", values);
    }

    /**
     * Writes passport_ISSUE_DATE, the spelling passportFromCursor reads.
     */
    public long insertPassportInfo(PassportInfo info) {
        ContentValues values = values(info, "passport");
        values.put("passport_full_name", info.getFullName());
        values.put("passport_number", info.getNumber());
        values.put("passport_ISSUE_DATE", info.getIssueDate());
        values.put("passport_expiry_date", info.getExpiryDate());
        values.put("passport_country", info.getCountry());
        values.put("passport_birth_day", info.getBirthDay());
        values.put("passport_issuing_office", info.getIssuingOffice());
        values.put("passport_memo", info.getMemo());
        return insert("table_passport", values);
    }

    /**
     * Only the file name is written to the row.
     */
    public long insertPhotoInfo(PhotoInfo info) {
        ContentValues values = values(info, "photo");
        values.put("photo_file_name", info.getFileName());
        return insert("table_photo", values);
    }

    /** Deletes one row of the memo table table_<prefix>, by its <prefix>_id. */
    public void deleteMemo(String prefix, String id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // The prefix names both the table and its id column, so deleteMemo("bank", "3")
            // deletes from table_bank where bank_id = 3. The id is bound as an argument, and an
            // unknown id deletes nothing.
            db.delete("table_" + prefix, prefix + "_id = ?", new String[]{id});
        } catch (Exception error) {
            // The error is only logged, so the caller cannot tell whether a row was removed.
            Log.e("MemoInfoDAO", "", error);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Each clear empties its whole table through clear, and the table itself remains.
     */
    public void clearBankInfo() { clear("table_bank"); }
    public void clearContactInfo() { clear("table_contact"); }
    public void clearCreditInfo() { clear("table_credit"); }
    public void clearMemberInfo() { clear("table_member"); }
    public void clearMynumberInfo() { clear("table_mynumber"); }
    public void clearOthersInfo() { clear("table_others"); }
    public void clearPassportInfo() { clear("table_passport"); }
    public void clearPhotoInfo() { clear("table_photo"); }

    private static <T extends MemoInfo> T read(T info, Cursor cursor, String prefix) {
        // The id is read as a number and turned into text, so 42 becomes "42"; color is read as an
        // int.
        info.setId(String.valueOf(cursor.getLong(cursor.getColumnIndex(prefix + "_id"))));
        info.setName(text(cursor, prefix + "_name"));
        info.setColor(cursor.getInt(cursor.getColumnIndex(prefix + "_color")));
        return info;
    }

    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        // text never returns null, so a NULL column reaches the models as an empty string.
        return value == null ? "" : value;
    }

    private static ContentValues values(MemoInfo info, String prefix) {
        ContentValues values = new ContentValues();
        // Only the shared name and color are written here; the id is left to the database.
        values.put(prefix + "_name", info.getName());
        values.put(prefix + "_color", info.getColor());
        return values;
    }

    private ArrayList all(String table, Function<Cursor, ? extends MemoInfo> reader) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // There is no filter and no ORDER BY, so rows come in whatever order SQLite returns.
            cursor = db.query(table, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // The reader must not move the cursor, because this loop advances it.
                list.add(reader.apply(cursor));
            }
        } catch (Exception error) {
            // Rows read before an error stay in the list, so a failure partway through returns a
            // shorter list rather than none.
            Log.e("MemoInfoDAO", "", error);
        } finally {
            // The cursor is closed before the database, and both are null-checked because the
            // error may come before either was opened.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    private long insert(String table, ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // db.insert itself returns -1 when SQLite rejects the row, the same value the catch
            // gives for an exception.
            return db.insert(table, null, values);
        } catch (Exception error) {
            Log.e("MemoInfoDAO", "", error);
            return -1;
        } finally {
            // The finally block runs after the return value is computed, so the new id survives
            // the close.
            if (db != null) {
                db.close();
            }
        }
    }

    private void clear(String table) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row of the table.
            db.delete(table, null, null);
        } catch (Exception error) {
            Log.e("MemoInfoDAO", "", error);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
