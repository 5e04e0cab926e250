/*
 * A Robolectric test of MemoInfoDao across all eight memo kinds. Each memo gets a name, a colour
 * and one kind-specific field, then is checked twice: once through the DAO's list method, and once
 * by querying its table directly and decoding the row with the matching static cursor reader.
 * Exactly one row per table is expected, so each kind must land in its own table. The test ends by
 * clearing photos and confirming the photo list is empty.
 */
package app.passwords;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import app.passwords.MemoInfoDao;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.function.Supplier;

import jp.velberia.kpm.passwordmanager.model.BankInfo;
import jp.velberia.kpm.passwordmanager.model.ContactInfo;
import jp.velberia.kpm.passwordmanager.model.CreditInfo;
import jp.velberia.kpm.passwordmanager.model.MemberInfo;
import jp.velberia.kpm.passwordmanager.model.MemoInfo;
import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;
import jp.velberia.kpm.passwordmanager.model.PassportInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoInfoDaoTest {
    private final MemoInfoDao dao = new MemoInfoDao(RuntimeEnvironment.getApplication());

    @Test
    public void eachMemoKindIsInsertedReadFromItsCursorAndListed() {
        // The memo name matches the table suffix, which check compares against table.substring(6).
        BankInfo bank = memo(new BankInfo(), "bank");
        bank.setAccountNumber("1234567");
        check("table_bank", "bank_id", dao.insertBankInfo(bank), dao::getAllBankInfo, MemoInfoDao::bankFromCursor, b -> ((BankInfo) b).getAccountNumber(), "1234567");
        ContactInfo contact = memo(new ContactInfo(), "contact");
        contact.setMobileMail("a@b.example");
        check("table_contact", "contact_id", dao.insertContactInfo(contact), dao::getAllContactInfo, MemoInfoDao::contactFromCursor, c -> ((ContactInfo) c).getMobileMail(), "a@b.example");
        CreditInfo credit = memo(new CreditInfo(), "credit");
        credit.setSecurityCode("321");
        check("table_credit", "credit_id", dao.insertCreditInfo(credit), dao::getAllCreditInfo, MemoInfoDao::creditFromCursor, c -> ((CreditInfo) c).getSecurityCode(), "321");
        MemberInfo member = memo(new MemberInfo(), "member");
        member.setJoiningDate("2020/01/02");
        check("table_member", "member_id", dao.insertMemberInfo(member), dao::getAllMemberInfo, MemoInfoDao::memberFromCursor, m -> ((MemberInfo) m).getJoiningDate(), "2020/01/02");
        MynumberInfo mynumber = memo(new MynumberInfo(), "mynumber");
        mynumber.setPassword4("ABC123");
        // For mynumber, the field check joins password4 with fileName2, so the unset second file
        // name is part of the comparison too.
        check("table_mynumber", "mynumber_id", dao.insertMynumberInfo(mynumber), dao::getAllMynumberInfo, MemoInfoDao::mynumberFromCursor, m -> ((MynumberInfo) m).getPassword4() + ((MynumberInfo) m).getFileName2(), "ABC123");
        OthersInfo others = memo(new OthersInfo(), "others");
        others.setMemo("note");
        check("table_others", "others_id", dao.insertOthersInfo(others), dao::getAllOthersInfo, MemoInfoDao::othersFromCursor, o -> ((OthersInfo) o).getMemo(), "note");
        PassportInfo passport = memo(new PassportInfo(), "passport");
        passport.setIssueDate("2019/05/06");
        check("table_passport", "passport_id", dao.insertPassportInfo(passport), dao::getAllPassportInfo, MemoInfoDao::passportFromCursor, p -> ((PassportInfo) p).getIssueDate(), "2019/05/06");
        PhotoInfo photo = memo(new PhotoInfo(), "photo");
        photo.setFileName("p.jpg");
        check("table_photo", "photo_id", dao.insertPhotoInfo(photo), dao::getAllPhotoInfo, MemoInfoDao::photoFromCursor, p -> ((PhotoInfo) p).getFileName(), "p.jpg");

        // Only the photo table is cleared here, so the photo listing afterwards must be empty.
        dao.clearPhotoInfo();
        assertEquals(0, dao.getAllPhotoInfo().size());
    }

    /**
     * Every memo gets its kind as its name and the same colour, so check can verify both after the
     * round trip.
     */
    private static <T extends MemoInfo> T memo(T info, String name) {
        info.setName(name);
        info.setColor(-13719841);
        return info;
    }

    /**
     * list returns a raw ArrayList, so rows are cast to MemoInfo. reader decodes one cursor row,
     * and field picks out the kind-specific value to compare.
     */
    private void check(String table, String idColumn, long id, Supplier<ArrayList> list,
                       Function<Cursor, MemoInfo> reader, Function<MemoInfo, String> field, String expected) {
        ArrayList rows = list.get();
        // Exactly one row is expected, so every table must start empty.
        assertEquals(1, rows.size());
        MemoInfo listed = (MemoInfo) rows.get(0);
        // The listed id must equal the long returned by the insert, written as a decimal string.
        assertEquals(String.valueOf(id), listed.getId());
        assertEquals(expected, field.apply(listed));
        // A null column list selects every column, and the id travels as a ? argument.
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor cursor = dao.dbHelper.getReadableDatabase().query(table, null, idColumn + " = ?",
                new String[]{listed.getId()}, null, null, null)) {
            // The reader expects a cursor already positioned on the row.
            cursor.moveToFirst();
            MemoInfo read = reader.apply(cursor);
            // Worked example: table_passport minus its six-character prefix is passport, the name
            // that memo set.
            assertEquals(table.substring(6), read.getName());
            assertEquals(-13719841, read.getColor());
            // Reusing the same field function shows that the static reader and the list method
            // decode the kind's field alike.
            assertEquals(expected, field.apply(read));
        }
    }
}
