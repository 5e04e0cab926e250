/*
 * Shows one secure memo of a given kind (contact, bank, credit, passport or member) as a name
 * field plus a list of labelled detail rows, and lets the user create, edit, recolour, delete and
 * save it. onCreate reads the kind and an optional record id from the launching intent, loads that
 * record from its SQLite table when an id is present, and builds the rows in a fixed order into
 * items, which MemoDetailAdapter displays. The save path in onClick reads those rows back by
 * position, so the row order built in onCreate and the indices used when saving must stay in step.
 * The fields memo, color and editable are shared state: memo decides insert versus update, color
 * is written into every saved record, and editable, switched by setEditMode, gates colour changes
 * and is pushed to the adapter.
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;

import java.util.ArrayList;

import app.passwordui.MemoDetailAdapter;
import app.dialog.callbacks.BaseToolbarActivity;
import detail.MemoDetailRow;
import dialog.DeleteConfirmListener;
import jp.velberia.kpm.passwordmanager.model.BankInfo;
import jp.velberia.kpm.passwordmanager.model.ContactInfo;
import jp.velberia.kpm.passwordmanager.model.CreditInfo;
import jp.velberia.kpm.passwordmanager.model.MemberInfo;
import jp.velberia.kpm.passwordmanager.model.MemoInfo;
import jp.velberia.kpm.passwordmanager.model.PassportInfo;
import util.MemoRowFactory;

/**
 * Acts as the single click listener for the save, edit and delete icons, the memo icon and the
 * colour label; onCreate registers all five and onClick tells them apart by view id.
 */
public class MemoDetailInfoActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * The same value the color dialog assigns to its first entry. A
     * memo saved without picking a color therefore gets that color.
     */
    public int color = -5774064;
    /**
     * Created at the start of onCreate; its dbHelper supplies the database for the loads and
     * updates done in this class, and its insert methods create new records on a first save.
     */
    public MemoInfoDao dao;

    /**
     * Comes from the "type" intent extra; its ordinal selects both the rows built in onCreate and
     * the save branch in onClick, and an ordinal with no case leaves items empty and makes save
     * write nothing.
     */
    public MemoListActivity.MemoType memoType;
    public EditText nameEdit;
    public RecyclerView detailList;
    /**
     * Holds the loaded record, or null for a new memo, for an id with no matching row, or after a
     * failed query; null makes the next save insert, otherwise the save updates the row carrying
     * memo's id.
     */
    public MemoInfo memo;
    /**
     * The save icon and label are shown only in edit mode, the edit and delete icons and labels
     * only in read-only mode; setEditMode switches the two groups together.
     */
    public ImageView saveIcon;
    public ImageView editIcon;
    public ImageView deleteIcon;
    public TextView editLabel;
    public TextView saveLabel;
    public TextView deleteLabel;
    public TextView colorLabel;
    public ImageView memoIcon;

    /**
     * Raw list of MemoDetailRow objects handed to the adapter; save reads each row's value back by
     * position, so index 0 is always the first row added in onCreate and the last index is the
     * memo row.
     */
    public ArrayList items;
    /**
     * Boxed flag that is true only until setEditMode runs at the end of onCreate; false makes
     * onClick ignore the colour label and memo icon, and its value is copied to the adapter on
     * every mode change.
     */
    public Boolean editable = true;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without saving; super is still called and its
        // result returned, so other menu items fall through to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        MemoDetailInfoActivity.super.onCreate(bundle);
        setContentView(R.layout.activity_memo_detail_info);

        // Must exist before the switch below, since every load case reaches the database through
        // dao.dbHelper.
        dao = new MemoInfoDao(this);

        final Intent intent = getIntent();
        // A missing "type" extra leaves memoType null and the ordinal() call in the switch below
        // throws, so every caller has to pass it.
        memoType = (MemoListActivity.MemoType) intent.getSerializableExtra("type");
        // The "id" extra is the record's row id as text; when it is absent nothing is loaded, all
        // rows start empty and the screen opens in edit mode.
        String id = intent.getStringExtra("id");

        saveIcon = findViewById(R.id.memo_save);
        editIcon = findViewById(R.id.memo_edit);
        deleteIcon = findViewById(R.id.memo_delete);
        editLabel = findViewById(R.id.edit_textview);
        saveLabel = findViewById(R.id.save_textview);
        deleteLabel = findViewById(R.id.delete_textview);
        colorLabel = findViewById(R.id.color_selection_text_view);
        memoIcon = findViewById(R.id.memo_icon);

        // The memo icon and the colour label both open the same colour dialog, and the three icons
        // drive delete, edit toggling and save.
        saveIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        memoIcon.setOnClickListener(this);
        colorLabel.setOnClickListener(this);

        nameEdit = findViewById(R.id.name_edittext);
        detailList = findViewById(R.id.memo_detail_recyclerview);

        // Rows are stacked vertically; BlankItemDecoration keeps DividerItemDecoration's item
        // offsets but overrides onDraw with nothing, so no divider line is painted between rows.
        detailList.setLayoutManager(new LinearLayoutManager(this));
        detailList.addItemDecoration(new BlankItemDecoration(this));

        // At most one case of the switch fills this list, and that happens before the adapter is
        // created at the end of onCreate.
        items = new ArrayList();

        // Ordinals of MemoType: 2 bank, 3 contact, 4 credit, 5 passport, 6 member
        switch (memoType.ordinal()) {
            // Contact: loads the row whose contact_id matches, then builds ten rows in the order
            // saveContactInfo reads them, furigana at index 0 through the memo at index 9.
            case 3:
                if (id != null) {
                    SQLiteDatabase database = null;
                    Cursor cursor = null;
                    // The database and cursor are opened for this one query and closed in finally,
                    // cursor first; any exception is only logged, leaving memo null so the form
                    // shows empty values and a later save inserts a new record.
                    try {
                        database = dao.dbHelper.getReadableDatabase();
                        cursor = database.query("table_contact", null, "contact_id = ? ", new String[]{id},
                                null, null, null);
                        // Only the first matching row is used; with no match memo stays null
                        // exactly as for a new memo.
                        if (cursor.moveToNext()) {
                            memo = MemoInfoDao.contactFromCursor(cursor);
                        }
                    } catch (Exception e) {
                        Log.e("MemoInfoDAO", "getContactInfo error", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (database != null) {
                            database.close();
                        }
                    }
                }
                // Each field follows one pattern: set title and value (empty text when memo is
                // null), pass the row and items to MemoRowFactory.addRow, and fill whichever row
                // it returns for the next field.
                MemoDetailRow furigana = new MemoDetailRow();
                furigana.title = getString(R.string.contact_memo_furigana);
                furigana.value = memo == null ? "" : ((ContactInfo) memo).getFurigana();
                furigana = MemoRowFactory.addRow(items, furigana);

                MemoDetailRow company = furigana;
                company.title = getString(R.string.contact_memo_company);
                company.value = memo == null ? "" : ((ContactInfo) memo).getCompany();
                company = MemoRowFactory.addRow(items, company);

                MemoDetailRow telNo = company;
                telNo.title = getString(R.string.contact_memo_tel);
                telNo.value = memo == null ? "" : ((ContactInfo) memo).getTel();
                telNo = MemoRowFactory.addRow(items, telNo);

                MemoDetailRow mobileTelNo = telNo;
                mobileTelNo.title = getString(R.string.contact_memo_mobile_tel);
                mobileTelNo.value = memo == null ? "" : ((ContactInfo) memo).getMobile();
                mobileTelNo = MemoRowFactory.addRow(items, mobileTelNo);

                MemoDetailRow birthDay = mobileTelNo;
                birthDay.title = getString(R.string.contact_memo_birth_day);
                birthDay.value = memo == null ? "" : ((ContactInfo) memo).getBirthDay();
                // Type 3 is set only on date fields in every case (birthday, issue, expiry and
                // joining dates); the credit holder row is the only one given type 2.
                birthDay.type = 3;
                birthDay = MemoRowFactory.addRow(items, birthDay);

                MemoDetailRow pcMail = birthDay;
                pcMail.title = getString(R.string.contact_memo_pc_mail);
                pcMail.value = memo == null ? "" : ((ContactInfo) memo).getPcMail();
                pcMail = MemoRowFactory.addRow(items, pcMail);

                MemoDetailRow mobileMail = pcMail;
                mobileMail.title = getString(R.string.contact_memo_mobile_mail);
                mobileMail.value = memo == null ? "" : ((ContactInfo) memo).getMobileMail();
                mobileMail = MemoRowFactory.addRow(items, mobileMail);

                MemoDetailRow address = mobileMail;
                address.title = getString(R.string.contact_memo_address);
                address.value = memo == null ? "" : ((ContactInfo) memo).getAddress();
                address = MemoRowFactory.addRow(items, address);

                MemoDetailRow website = address;
                website.title = getString(R.string.contact_memo_website);
                website.value = memo == null ? "" : ((ContactInfo) memo).getWebsite();
                website = MemoRowFactory.addRow(items, website);

                MemoDetailRow memoDescription = website;
                memoDescription.title = getString(R.string.contact_memo_memo);
                memoDescription.value = memo == null ? "" : ((ContactInfo) memo).getMemo();
                // The last row is added straight to items instead of through addRow, so nothing
                // follows it; it sits at index 9, which saveContactInfo reads as the memo.
                items.add(memoDescription);

                setToolbarTitle(getString(R.string.title_add_contact_memo));
                nameEdit.setHint(R.string.contact_memo_name);
                // The name is kept in nameEdit, not in items, and is the one value that save
                // requires to be non-empty.
                nameEdit.setText(memo == null ? "" : memo.getName());
                memoIcon.setImageResource(R.drawable.address_s);
                // With no loaded record the icon stays untinted and color keeps its field default,
                // which save then writes into the new record.
                if (memo != null) {
                    memoIcon.setImageTintList(ColorStateList.valueOf(memo.getColor()));
                    color = memo.getColor();
                    break;
                }
                break;

            // Bank: loads by bank_id, then builds twelve rows, account number at index 0 through
            // the memo at index 11, matching the setters in the bank save branch.
            case 2:
                if (id != null) {
                    SQLiteDatabase database = null;
                    Cursor cursor = null;
                    try {
                        database = dao.dbHelper.getReadableDatabase();
                        cursor = database.query("table_bank", null, "bank_id = ? ", new String[]{id},
                                null, null, null);
                        // As in the contact case, only the first matching row is read and a
                        // failure leaves memo null.
                        if (cursor.moveToNext()) {
                            memo = MemoInfoDao.bankFromCursor(cursor);
                        }
                    } catch (Exception e) {
                        Log.e("MemoInfoDAO", "getBankInfo error", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (database != null) {
                            database.close();
                        }
                    }
                }
                // Rows follow the same fill-then-addRow pattern; for example the password row ends
                // up at index 3 and the IBAN row at index 5.
                MemoDetailRow accountNumber = new MemoDetailRow();
                accountNumber.title = getString(R.string.bank_memo_account_number);
                accountNumber.value = memo == null ? "" : ((BankInfo) memo).getAccountNumber();
                accountNumber = MemoRowFactory.addRow(items, accountNumber);

                MemoDetailRow accountHolder = accountNumber;
                accountHolder.title = getString(R.string.bank_memo_account_holder);
                accountHolder.value = memo == null ? "" : ((BankInfo) memo).getAccountHolder();
                accountHolder = MemoRowFactory.addRow(items, accountHolder);

                MemoDetailRow accountType = accountHolder;
                accountType.title = getString(R.string.bank_memo_account_type);
                accountType.value = memo == null ? "" : ((BankInfo) memo).getAccountType();
                accountType = MemoRowFactory.addRow(items, accountType);

                MemoDetailRow accountPassword = accountType;
                accountPassword.title = getString(R.string.bank_memo_password);
                accountPassword.value = memo == null ? "" : ((BankInfo) memo).getPassword();
                accountPassword = MemoRowFactory.addRow(items, accountPassword);

                MemoDetailRow swift = accountPassword;
                swift.title = getString(R.string.bank_memo_swift);
                swift.value = memo == null ? "" : ((BankInfo) memo).getSwift();
                swift = MemoRowFactory.addRow(items, swift);

                MemoDetailRow accountIBAN = swift;
                accountIBAN.title = getString(R.string.bank_memo_iban);
                accountIBAN.value = memo == null ? "" : ((BankInfo) memo).getIban();
                accountIBAN = MemoRowFactory.addRow(items, accountIBAN);

                MemoDetailRow accountBranch = accountIBAN;
                accountBranch.title = getString(R.string.bank_memo_branch_name);
                accountBranch.value = memo == null ? "" : ((BankInfo) memo).getBranch();
                accountBranch = MemoRowFactory.addRow(items, accountBranch);

                MemoDetailRow accountBranchAddress = accountBranch;
                accountBranchAddress.title = getString(R.string.bank_memo_branch_address);
                accountBranchAddress.value = memo == null ? "" : ((BankInfo) memo).getBranchAddress();
                accountBranchAddress = MemoRowFactory.addRow(items, accountBranchAddress);

                MemoDetailRow accountBrantNo = accountBranchAddress;
                accountBrantNo.title = getString(R.string.bank_memo_branch_no);
                accountBrantNo.value = memo == null ? "" : ((BankInfo) memo).getBranchNo();
                accountBrantNo = MemoRowFactory.addRow(items, accountBrantNo);

                MemoDetailRow accountBranchTel = accountBrantNo;
                accountBranchTel.title = getString(R.string.bank_memo_branch_tel);
                accountBranchTel.value = memo == null ? "" : ((BankInfo) memo).getBranchTel();
                accountBranchTel = MemoRowFactory.addRow(items, accountBranchTel);

                MemoDetailRow accountWebsite = accountBranchTel;
                accountWebsite.title = getString(R.string.bank_memo_website);
                accountWebsite.value = memo == null ? "" : ((BankInfo) memo).getWebsite();
                accountWebsite = MemoRowFactory.addRow(items, accountWebsite);

                MemoDetailRow memoDetailRowAccountMemo = accountWebsite;
                memoDetailRowAccountMemo.title = getString(R.string.bank_memo_memo);
                memoDetailRowAccountMemo.value = memo == null ? "" : ((BankInfo) memo).getMemo();
                // Added directly as the twelfth row, index 11, which the bank save branch reads
                // into setMemo.
                items.add(memoDetailRowAccountMemo);

                memoIcon.setImageResource(R.drawable.bank_s);
                if (memo != null) {
                    memoIcon.setImageTintList(ColorStateList.valueOf(memo.getColor()));
                    color = memo.getColor();
                }

                // The toolbar title and name hint are chosen per memo kind; for the bank kind the
                // name field holds the bank name.
                setToolbarTitle(getString(R.string.title_add_bank_memo));
                nameEdit.setHint(R.string.bank_memo_bank_name);
                nameEdit.setText(memo == null ? "" : memo.getName());
                break;

            // Passport: loads by passport_id, then builds eight rows, full name at index 0 through
            // the memo at index 7, with the issue, expiry and birth dates as type 3.
            case 5:
                if (id != null) {
                    SQLiteDatabase database = null;
                    Cursor cursor = null;
                    try {
                        database = dao.dbHelper.getReadableDatabase();
                        cursor = database.query("table_passport", null, "passport_id = ? ", new String[]{id},
                                null, null, null);
                        // Only the first row matching the id is turned into a PassportInfo.
                        if (cursor.moveToNext()) {
                            memo = MemoInfoDao.passportFromCursor(cursor);
                        }
                    } catch (Exception e) {
                        Log.e("MemoInfoDAO", "getPassportInfo error", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (database != null) {
                            database.close();
                        }
                    }
                }

                MemoDetailRow passportFullName = new MemoDetailRow();
                passportFullName.title = getString(R.string.passport_memo_full_name);
                passportFullName.value = memo == null ? "" : ((PassportInfo) memo).getFullName();
                passportFullName = MemoRowFactory.addRow(items, passportFullName);

                MemoDetailRow passportNumber = passportFullName;
                passportNumber.title = getString(R.string.passport_memo_number);
                passportNumber.value = memo == null ? "" : ((PassportInfo) memo).getNumber();
                passportNumber = MemoRowFactory.addRow(items, passportNumber);

                MemoDetailRow passportIssueDate = passportNumber;
                passportIssueDate.title = getString(R.string.passport_memo_issuing_date);
                passportIssueDate.value = memo == null ? "" : ((PassportInfo) memo).getIssueDate();
                passportIssueDate.type = 3;
                passportIssueDate = MemoRowFactory.addRow(items, passportIssueDate);

                MemoDetailRow passportExpiry = passportIssueDate;
                passportExpiry.title = getString(R.string.passport_memo_expiry_date);
                passportExpiry.value = memo == null ? "" : ((PassportInfo) memo).getExpiryDate();
                passportExpiry.type = 3;
                passportExpiry = MemoRowFactory.addRow(items, passportExpiry);

                MemoDetailRow passportCountry = passportExpiry;
                passportCountry.title = getString(R.string.passport_memo_country);
                passportCountry.value = memo == null ? "" : ((PassportInfo) memo).getCountry();
                passportCountry = MemoRowFactory.addRow(items, passportCountry);

                MemoDetailRow passportBirthDay = passportCountry;
                passportBirthDay.title = getString(R.string.passport_memo_birth_day);
                passportBirthDay.value = memo == null ? "" : ((PassportInfo) memo).getBirthDay();
                passportBirthDay.type = 3;
                passportBirthDay = MemoRowFactory.addRow(items, passportBirthDay);

                MemoDetailRow passportIssuingOffice = passportBirthDay;
                passportIssuingOffice.title = getString(R.string.passport_memo_issuing_office);
                passportIssuingOffice.value = memo == null ? "" : ((PassportInfo) memo).getIssuingOffice();
                passportIssuingOffice = MemoRowFactory.addRow(items, passportIssuingOffice);

                MemoDetailRow passportMemo = passportIssuingOffice;
                passportMemo.title = getString(R.string.passport_memo_memo);
                passportMemo.value = memo == null ? "" : ((PassportInfo) memo).getMemo();
                // Index 7, read back as the memo when a passport is saved.
                items.add(passportMemo);

                setToolbarTitle(getString(R.string.title_add_passport_memo));
                nameEdit.setHint(R.string.passport_memo_name);
                nameEdit.setText(memo == null ? "" : memo.getName());
                memoIcon.setImageResource(R.drawable.passport_s);
                if (memo != null) {
                    memoIcon.setImageTintList(ColorStateList.valueOf(memo.getColor()));
                    color = memo.getColor();
                }

                break;
            // Member: loads by member_id, then builds nine rows, account id at index 0 through the
            // memo at index 8, with the joining and expiry dates as type 3.
            case 6:
                if (id != null) {
                    SQLiteDatabase database = null;
                    Cursor cursor = null;
                    try {
                        database = dao.dbHelper.getReadableDatabase();
                        cursor = database.query("table_member", null, "member_id = ? ", new String[]{id},
                                null, null, null);
                        // Only the first row matching the id is turned into a MemberInfo.
                        if (cursor.moveToNext()) {
                            memo = MemoInfoDao.memberFromCursor(cursor);
                        }
                    } catch (Exception e) {
                        Log.e("MemoInfoDAO", "getMemberInfo error", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (database != null) {
                            database.close();
                        }
                    }
                }
                MemoDetailRow memberAccountId = new MemoDetailRow();
                memberAccountId.title = getString(R.string.member_memo_member_id);
                memberAccountId.value = memo == null ? "" : ((MemberInfo) memo).getAccountId();
                memberAccountId = MemoRowFactory.addRow(items, memberAccountId);

                MemoDetailRow memberAccountName = memberAccountId;
                memberAccountName.title = getString(R.string.member_memo_member_name);
                memberAccountName.value = memo == null ? "" : ((MemberInfo) memo).getAccountName();
                memberAccountName = MemoRowFactory.addRow(items, memberAccountName);

                MemoDetailRow memberJoinDate = memberAccountName;
                memberJoinDate.title = getString(R.string.member_memo_joining_date);
                memberJoinDate.value = memo == null ? "" : ((MemberInfo) memo).getJoiningDate();
                memberJoinDate.type = 3;
                memberJoinDate = MemoRowFactory.addRow(items, memberJoinDate);

                MemoDetailRow memberExpireDate = memberJoinDate;
                memberExpireDate.title = getString(R.string.member_memo_expiry_date);
                memberExpireDate.value = memo == null ? "" : ((MemberInfo) memo).getExpiryDate();
                memberExpireDate.type = 3;
                memberExpireDate = MemoRowFactory.addRow(items, memberExpireDate);

                MemoDetailRow memberPassword = memberExpireDate;
                memberPassword.title = getString(R.string.member_memo_password);
                memberPassword.value = memo == null ? "" : ((MemberInfo) memo).getPassword();
                memberPassword = MemoRowFactory.addRow(items, memberPassword);

                MemoDetailRow memberTel = memberPassword;
                memberTel.title = getString(R.string.member_memo_tel);
                memberTel.value = memo == null ? "" : ((MemberInfo) memo).getTel();
                memberTel = MemoRowFactory.addRow(items, memberTel);

                MemoDetailRow memberMail = memberTel;
                memberMail.title = getString(R.string.member_memo_mail);
                memberMail.value = memo == null ? "" : ((MemberInfo) memo).getMail();
                memberMail = MemoRowFactory.addRow(items, memberMail);

                MemoDetailRow memberWebsite = memberMail;
                memberWebsite.title = getString(R.string.member_memo_web_site);
                memberWebsite.value = memo == null ? "" : ((MemberInfo) memo).getWebsite();
                memberWebsite = MemoRowFactory.addRow(items, memberWebsite);

                MemoDetailRow memberMemo = memberWebsite;
                memberMemo.title = getString(R.string.member_memo_memo);
                memberMemo.value = memo == null ? "" : ((MemberInfo) memo).getMemo();
                // Index 8, read back as the memo when a member record is saved.
                items.add(memberMemo);

                setToolbarTitle(getString(R.string.title_add_member_memo));
                nameEdit.setHint(R.string.member_memo_name);
                nameEdit.setText(memo == null ? "" : memo.getName());

                memoIcon.setImageResource(R.drawable.member_s);
                if (memo != null) {
                    memoIcon.setImageTintList(ColorStateList.valueOf(memo.getColor()));
                    color = memo.getColor();
                }
                break;
            // Credit: loads by credit_id, then builds eight rows, card type at index 0 through the
            // memo at index 7; the holder row at index 3 also carries a subtitle and type 2.
            case 4:
                if (id != null) {
                    SQLiteDatabase database = null;
                    Cursor cursor = null;
                    try {
                        database = dao.dbHelper.getReadableDatabase();
                        cursor = database.query("table_credit", null, "credit_id = ? ", new String[]{id},
                                null, null, null);
                        if (cursor.moveToNext()) {
                            // Only the first row matching the id is turned into a CreditInfo.
                            memo = MemoInfoDao.creditFromCursor(cursor);
                        }
                    } catch (Exception e) {
                        Log.e("MemoInfoDAO", "getCreditInfo error", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (database != null) {
                            database.close();
                        }
                    }
                }

                MemoDetailRow creditType = new MemoDetailRow();
                creditType.title = getString(R.string.credit_memo_type);
                creditType.value = memo == null ? "" : ((CreditInfo) memo).getType();
                creditType = MemoRowFactory.addRow(items, creditType);

                MemoDetailRow creditNumber = creditType;
                creditNumber.title = getString(R.string.credit_memo_number);
                creditNumber.value = memo == null ? "" : ((CreditInfo) memo).getNumber();
                creditNumber = MemoRowFactory.addRow(items, creditNumber);

                MemoDetailRow creditSecurityCode = creditNumber;
                creditSecurityCode.title = getString(R.string.credit_memo_security_code);
                creditSecurityCode.value = memo == null ? "" : ((CreditInfo) memo).getSecurityCode();
                creditSecurityCode = MemoRowFactory.addRow(items, creditSecurityCode);

                MemoDetailRow creditHolder = creditSecurityCode;
                creditHolder.title = getString(R.string.credit_memo_holder);
                // This is the only row in any case that gets a subtitle.
                creditHolder.subtitle = getString(R.string.credit_memo_holder_sub);
                creditHolder.value = memo == null ? "" : ((CreditInfo) memo).getHolder();
                creditHolder.type = 2;
                creditHolder = MemoRowFactory.addRow(items, creditHolder);

                MemoDetailRow creditExpiryDate = creditHolder;
                creditExpiryDate.title = getString(R.string.credit_memo_expiry_date);
                creditExpiryDate.value = memo == null ? "" : ((CreditInfo) memo).getExpiryDate();
                creditExpiryDate.type = 3;
                creditExpiryDate = MemoRowFactory.addRow(items, creditExpiryDate);

                MemoDetailRow creditBillingAddress = creditExpiryDate;
                creditBillingAddress.title = getString(R.string.credit_memo_billing_address);
                creditBillingAddress.value = memo == null ? "" : ((CreditInfo) memo).getBillingAddress();
                creditBillingAddress = MemoRowFactory.addRow(items, creditBillingAddress);

                MemoDetailRow creditWebsite = creditBillingAddress;
                creditWebsite.title = getString(R.string.credit_memo_web_site);
                creditWebsite.value = memo == null ? "" : ((CreditInfo) memo).getWebsite();
                creditWebsite = MemoRowFactory.addRow(items, creditWebsite);

                MemoDetailRow creditDetailMemo = creditWebsite;
                creditDetailMemo.title = getString(R.string.credit_memo_memo);
                creditDetailMemo.value = memo == null ? "" : ((CreditInfo) memo).getMemo();
                // Index 7, read back as the memo when a credit record is saved.
                items.add(creditDetailMemo);

                setToolbarTitle(getString(R.string.title_add_credit_memo));

                nameEdit.setHint(R.string.credit_memo_name);
                nameEdit.setText(memo == null ? "" : memo.getName());
                memoIcon.setImageResource(R.drawable.credit_s);
                if (memo != null) {
                    memoIcon.setImageTintList(ColorStateList.valueOf(memo.getColor()));
                    color = memo.getColor();
                }
                break;
        }

        enableHomeUp();
        // The adapter must be attached before setEditMode runs, because setEditMode reads it back
        // from detailList and casts it; without an adapter getAdapter returns null and setting its
        // flag would throw.
        detailList.setAdapter(new MemoDetailAdapter(this, items));
        // A new memo (no id) opens in edit mode with only save shown; a loaded one opens read-only
        // with edit and delete offered.
        setEditMode(id == null ? true : false);
    }

    @Override
    public final void onClick(View view) {
        // Starts false, so a save ends in read-only mode; only the edit branch changes it, and
        // branches that return early skip setEditMode and keep the current mode.
        Boolean isEdit = false;
        switch (view.getId()) {
            case R.id.color_selection_text_view:
            case R.id.memo_icon:
                // In read-only mode the colour cannot change.
                if (!editable) {
                    break;
                }
                // Three entries, and the position of the tapped entry picks one of three fixed
                // colour values in the listener below.
                final String[] colorsToPreview = {"\u7dd1", "\u8d64", "\u9752"};
                AlertDialog.Builder colorDialog = new AlertDialog.Builder(this);
                colorDialog.setTitle("色の選択");
                colorDialog.setItems(colorsToPreview, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface colorPicker, int which) {
                        colorPicker.dismiss();
                        // Position 0 gives the same value as the color field's default; the chosen
                        // value lives only in color and the icon tint until a save writes it into
                        // the record.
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
                            // Any other position returns without touching color or the tint.
                            default:
                                return;
                        }
                        memoIcon.setImageTintList(ColorStateList.valueOf(color));
                    }
                });
                // The negative button only closes the dialog; a colour takes effect as soon as an
                // entry is tapped, not when this button is pressed.
                colorDialog.setNegativeButton("OK", new DismissClickListener());
                colorDialog.create().show();
                // Returns so that opening the colour dialog leaves the edit mode as it is.
                return;
            case R.id.memo_delete:
                AlertDialog.Builder builderInfo = new AlertDialog.Builder(this);
                builderInfo.setMessage("この登録を本当に削除しますか？");
                // The actual deletion is left to DeleteConfirmListener, which gets this activity;
                // the cancel button only dismisses the dialog.
                builderInfo.setPositiveButton("削除", new DeleteConfirmListener(this));
                builderInfo.setNegativeButton("キャンセル", new DismissClickListener());
                builderInfo.show();
                return;

            case R.id.memo_edit:
                // Toggles the mode; because setEditMode hides the edit icon while editing, a tap
                // here normally comes from read-only mode and turns editing on without saving
                // anything.
                isEdit = !editable;
                break;

            case R.id.memo_save:
                // The name is the only required field; an empty name shows a toast and returns, so
                // the screen stays in edit mode and the user can fix it.
                if (nameEdit.getText().toString().isEmpty()) {
                    Toast.makeText(this, "情報を入力してください", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Dispatches on the same ordinals as onCreate; each branch copies the name, color
                // and row values into a new model object, then inserts it or updates the stored
                // row.
                switch (memoType.ordinal()) {
                    case 3:
                        saveContactInfo();
                        break;
                    case 2: {
                        BankInfo info = new BankInfo();
                        info.setName(nameEdit.getText().toString());
                        info.setColor(color);
                        // These indices must match the order onCreate's bank case added rows: 0
                        // account number, 1 holder, 2 type, 3 password, 4 SWIFT, 5 IBAN, 6 to 9
                        // branch fields, 10 website, 11 memo.
                        info.setAccountNumber(((MemoDetailRow) items.get(0)).value);
                        info.setAccountHolder(((MemoDetailRow) items.get(1)).value);
                        info.setAccountType(((MemoDetailRow) items.get(2)).value);
                        info.setPassword(((MemoDetailRow) items.get(3)).value);
                        info.setSwift(((MemoDetailRow) items.get(4)).value);
                        info.setIban(((MemoDetailRow) items.get(5)).value);
                        info.setBranch(((MemoDetailRow) items.get(6)).value);
                        info.setBranchAddress(((MemoDetailRow) items.get(7)).value);
                        info.setBranchNo(((MemoDetailRow) items.get(8)).value);
                        info.setBranchTel(((MemoDetailRow) items.get(9)).value);
                        info.setWebsite(((MemoDetailRow) items.get(10)).value);
                        info.setMemo(((MemoDetailRow) items.get(11)).value);

                        // First save of a new memo: the record is inserted and info becomes memo
                        // carrying the returned id, so a second save in the same session takes the
                        // update branch instead of inserting again.
                        if (memo == null) {
                            memo = info;
                            memo.setId(String.valueOf(dao.insertBankInfo(info)));
                        } else {
                            // The loaded id is carried over and memo is replaced by the new
                            // values, so the next save starts from this record.
                            info.setId(memo.getId());
                            memo = info;
                            SQLiteDatabase database = null;
                            try {
                                // Only the row whose bank_id equals the memo id is changed; an
                                // error is logged and the screen still switches to read-only.
                                database = dao.dbHelper.getReadableDatabase();
                                // Every column including the name and colour is rewritten, so the
                                // update fully overwrites the stored values with what the form
                                // holds.
                                ContentValues values = new ContentValues();
                                values.put("bank_name", info.getName());
                                values.put("bank_color", info.getColor());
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
                                database.update("table_bank", values, "bank_id = ?", new String[]{info.getId()});
                            } catch (Exception e) {
                                Log.e("MemoInfoDAO", "updateBankInfo error", e);
                            } finally {
                                if (database != null) {
                                    database.close();
                                }
                            }
                        }
                        break;
                    }
                    case 5: {
                        PassportInfo info = new PassportInfo();
                        info.setName(nameEdit.getText().toString());
                        info.setColor(color);
                        // Reads eight rows in the order onCreate's passport case added them: 0
                        // full name, 1 number, 2 issue date, 3 expiry, 4 country, 5 birthday, 6
                        // office, 7 memo.
                        info.setFullName(((MemoDetailRow) items.get(0)).value);
                        info.setNumber(((MemoDetailRow) items.get(1)).value);
                        info.setIssueDate(((MemoDetailRow) items.get(2)).value);
                        info.setExpiryDate(((MemoDetailRow) items.get(3)).value);
                        info.setCountry(((MemoDetailRow) items.get(4)).value);
                        info.setBirthDay(((MemoDetailRow) items.get(5)).value);
                        info.setIssuingOffice(((MemoDetailRow) items.get(6)).value);
                        info.setMemo(((MemoDetailRow) items.get(7)).value);

                        if (memo == null) {
                            memo = info;
                            // After insertion memo holds this object with its new id, so saving
                            // again updates the same row.
                            memo.setId(String.valueOf(dao.insertPassportInfo(info)));

                        } else {
                            // The loaded record's id selects which passport row the update below
                            // overwrites.
                            info.setId(memo.getId());
                            SQLiteDatabase database = null;
                            try {
                                database = dao.dbHelper.getReadableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("passport_name", info.getName());
                                values.put("passport_color", info.getColor());
                                values.put("passport_full_name", info.getFullName());
                                values.put("passport_number", info.getNumber());
                                values.put("passport_ISSUE_DATE", info.getIssueDate());
                                values.put("passport_expiry_date", info.getExpiryDate());
                                values.put("passport_country", info.getCountry());
                                values.put("passport_birth_day", info.getBirthDay());
                                values.put("passport_issuing_office", info.getIssuingOffice());
                                values.put("passport_memo", info.getMemo());
                                database.update("table_passport", values, "passport_id = ?",
                                        new String[]{info.getId()});
                            } catch (Exception e) {
                                Log.e("MemoInfoDAO", "updatePassportInfo error", e);
                            } finally {
                                if (database != null) {
                                    database.close();
                                }
                            }
                        }
                        break;
                    }
                    case 6: {
                        MemberInfo info = new MemberInfo();
                        info.setName(nameEdit.getText().toString());
                        info.setColor(color);
                        // Reads nine rows in the order onCreate's member case added them, from
                        // account id at index 0 to the memo at index 8.
                        info.setAccountId(((MemoDetailRow) items.get(0)).value);
                        info.setAccountName(((MemoDetailRow) items.get(1)).value);
                        info.setJoiningDate(((MemoDetailRow) items.get(2)).value);
                        info.setExpiryDate(((MemoDetailRow) items.get(3)).value);
                        info.setPassword(((MemoDetailRow) items.get(4)).value);
                        info.setTel(((MemoDetailRow) items.get(5)).value);
                        info.setMail(((MemoDetailRow) items.get(6)).value);
                        info.setWebsite(((MemoDetailRow) items.get(7)).value);
                        info.setMemo(((MemoDetailRow) items.get(8)).value);

                        if (memo == null) {
                            memo = info;
                            // After insertion memo holds this object with its new id, so saving
                            // again updates the same row.
                            memo.setId(String.valueOf(dao.insertMemberInfo(info)));
                        } else {
                            // The loaded record's id selects which member row the update below
                            // overwrites.
                            info.setId(memo.getId());
                            SQLiteDatabase database = null;
                            try {
                                database = dao.dbHelper.getReadableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("member_name", info.getName());
                                values.put("member_color", info.getColor());
                                values.put("member_account_id", info.getAccountId());
                                values.put("member_account_name", info.getAccountName());
                                values.put("member_password", info.getPassword());
                                values.put("member_joining_date", info.getJoiningDate());
                                values.put("member_expiry_date", info.getExpiryDate());
                                values.put("member_password", info.getPassword());
                                values.put("member_tel", info.getTel());
                                values.put("member_mail", info.getMail());
                                values.put("member_web_site", info.getWebsite());
                                values.put("member_memo", info.getMemo());
                                database.update("table_member", values, "member_id = ?",
                                        new String[]{info.getId()});
                            } catch (Exception e) {
                                Log.e("MemoInfoDAO", "updateMemberInfo error", e);
                            } finally {
                                if (database != null) {
                                    database.close();
                                }
                            }
                        }
                        break;
                    }

                    case 4: {
                        CreditInfo info = new CreditInfo();
                        info.setName(nameEdit.getText().toString());
                        info.setColor(color);
                        // Reads eight rows in the order onCreate's credit case added them: 0 type,
                        // 1 number, 2 security code, 3 holder, 4 expiry, 5 billing address, 6
                        // website, 7 memo.
                        info.setType(((MemoDetailRow) items.get(0)).value);
                        info.setNumber(((MemoDetailRow) items.get(1)).value);
                        info.setSecurityCode(((MemoDetailRow) items.get(2)).value);
                        info.setHolder(((MemoDetailRow) items.get(3)).value);
                        info.setExpiryDate(((MemoDetailRow) items.get(4)).value);
                        info.setBillingAddress(((MemoDetailRow) items.get(5)).value);
                        info.setWebsite(((MemoDetailRow) items.get(6)).value);
                        info.setMemo(((MemoDetailRow) items.get(7)).value);

                        if (memo == null) {
                            memo = info;
                            // After insertion memo holds this object with its new id, so saving
                            // again updates the same row.
                            memo.setId(String.valueOf(dao.insertCreditInfo(info)));
                        } else {
                            // The loaded record's id selects which credit row the update below
                            // overwrites.
                            info.setId(memo.getId());
                            SQLiteDatabase database = null;
                            try {
                                database = dao.dbHelper.getReadableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("credit_name", info.getName());
                                values.put("credit_color", info.getColor());
                                values.put("credit_type", info.getType());
                                values.put("credit_number", info.getNumber());
                                values.put("credit_security_code", info.getSecurityCode());
                                values.put("credit_holder", info.getHolder());
                                values.put("credit_expiry_date", info.getExpiryDate());
                                values.put("credit_billing_address", info.getBillingAddress());
                                values.put("credit_web_site", info.getWebsite());
                                values.put("credit_memo", info.getMemo());
                                database.update("table_credit", values, "credit_id = ?",
                                        new String[]{info.getId()});
                            } catch (Exception e) {
                                Log.e("MemoInfoDAO", "updateCreditInfo error", e);
                            } finally {
                                if (database != null) {
                                    database.close();
                                }
                            }
                        }
                        break;
                    }
                }

                // Reaches setEditMode(false) however the save went, so a saved or failed record
                // both leave the screen read-only.
                break;

            default:
                // Views with no case here return without changing the mode.
                return;
        }

        // Receives true only from the edit toggle; after a save it is false and the form locks.
        setEditMode(isEdit);
    }

    /**
     * Saves the contact form the same way the other branches in onClick do: items 0 to 9 are read
     * in the order onCreate's contact case added them, and with memo null the record is inserted
     * and kept as memo, otherwise the row with memo's id is updated.
     */
    public final void saveContactInfo() {
        ContactInfo info = new ContactInfo();
        info.setName(nameEdit.getText().toString());
        info.setColor(color);
        info.setFurigana(((MemoDetailRow) items.get(0)).value);
        info.setCompany(((MemoDetailRow) items.get(1)).value);
        info.setTel(((MemoDetailRow) items.get(2)).value);
        info.setMobile(((MemoDetailRow) items.get(3)).value);
        info.setBirthDay(((MemoDetailRow) items.get(4)).value);
        info.setPcMail(((MemoDetailRow) items.get(5)).value);
        info.setMobileMail(((MemoDetailRow) items.get(6)).value);
        info.setAddress(((MemoDetailRow) items.get(7)).value);
        info.setWebsite(((MemoDetailRow) items.get(8)).value);
        info.setMemo(((MemoDetailRow) items.get(9)).value);
        // On a first save, memo becomes info with the inserted id, so the next save updates
        // instead of inserting a duplicate.
        if (memo == null) {
            memo = info;
            memo.setId(String.valueOf(dao.insertContactInfo(info)));
        } else {
            // The loaded id selects which contact row the update below overwrites; a failure is
            // only logged.
            info.setId(memo.getId());
            SQLiteDatabase database = null;
            try {
                database = dao.dbHelper.getReadableDatabase();
                ContentValues values = new ContentValues();
                // The name and colour are rewritten along with every detail column, so the stored
                // row ends up matching the form.
                values.put("contact_name", info.getName());
                values.put("contact_color", info.getColor());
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
                database.update("table_contact", values, "contact_id = ?", new String[]{info.getId()});
            } catch (Exception e) {
                Log.e("MemoInfoDAO", "updateContactInfo error", e);
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Switches between edit mode (only save shown, name field and colour label enabled) and
     * read-only mode (edit and delete shown, both disabled), records the choice in editable and
     * passes it to the adapter; the adapter must already be set on detailList.
     */
    public final void setEditMode(Boolean isEdit) {
        if (isEdit) {
            editable = true;
            editIcon.setVisibility(View.GONE);
            editLabel.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            deleteLabel.setVisibility(View.GONE);
            saveIcon.setVisibility(View.VISIBLE);
            saveLabel.setVisibility(View.VISIBLE);
            // Only the colour label is disabled in read-only mode; the memo icon stays clickable,
            // which is why onClick checks editable before opening the colour dialog.
            colorLabel.setEnabled(true);
            nameEdit.setEnabled(true);
        } else {
            editable = false;
            saveIcon.setVisibility(View.GONE);
            saveLabel.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            editLabel.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteLabel.setVisibility(View.VISIBLE);
            colorLabel.setEnabled(false);
            nameEdit.setEnabled(false);
        }

        // The cast assumes the adapter set in onCreate is a MemoDetailAdapter.
        MemoDetailAdapter adapter = (MemoDetailAdapter) detailList.getAdapter();
        adapter.editable = editable;
        // Rebinds every row so the new editable flag reaches rows that are already on screen.
        adapter.notifyDataSetChanged();

    }
}
