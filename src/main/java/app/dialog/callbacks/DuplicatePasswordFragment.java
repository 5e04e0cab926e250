/*
 * Fragment that finds passwords shared by more than one saved account and lists each such set as a
 * group in a RecyclerView. onCreate does all database work: it reads the distinct passwords, then
 * queries the accounts for each one and keeps only groups of two or more. Because onCreate runs
 * before onCreateView, duplicateGroups is complete when it is handed to the adapter. Every query
 * opens and closes its own readable database through accountInfoDao.
 */
package app.dialog.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import grouped.GroupItemDecoration;
import app.passwordui.DuplicatePasswordAdapter;
import app.passwords.AccountInfoDao;
import analytics.Analytics;
import model.AccountGroup;

public final class DuplicatePasswordFragment extends Fragment {

    public static DuplicatePasswordFragment instance;

    // 存储所有不同的密码
    public ArrayList passwords;
    // 存储重复密码分组
    public ArrayList duplicateGroups;

    /**
     * Created in onCreate from the hosting activity; its dbHelper supplies the database for both
     * kinds of query.
     */
    public AccountInfoDao accountInfoDao;

    public DuplicatePasswordFragment() {

        // Replaced in onCreate, where it becomes null if the table has no rows or the query
        // throws.
        passwords = new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 获得全部不同的密码，没有记录或出错时为null
        accountInfoDao = new AccountInfoDao(getActivity());
        ArrayList distinctPasswords = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = accountInfoDao.dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT DISTINCT password FROM account_info", null);
            // The list is kept only when rows exist, so passwords is either null or holds at least
            // one entry, never an empty list.
            ArrayList found = new ArrayList<>(cursor.getCount());
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    found.add(cursor.getString(0));
                }
                distinctPasswords = found;
            }
        } catch (Exception e) {
            Log.e("AccountInfoDAO", "", e);
        } finally {
            // Closing the cursor and then the database in finally releases both even when rawQuery
            // or a read throws.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        passwords = distinctPasswords;

        // 重复密码的分组
        duplicateGroups = new ArrayList();
        // A null password list skips grouping, leaving duplicateGroups empty rather than null, so
        // the adapter always receives a list.
        if (passwords != null) {
            for (int i = 0; i < passwords.size(); i++) {
                // One extra query runs per distinct password; with 3 distinct passwords, 3 more
                // database open and close cycles follow.
                String curpassword = (String) passwords.get(i);
                // 查询使用该密码的账户，没有记录或出错时为null
                ArrayList curAccounts = null;
                SQLiteDatabase accountDb = null;
                Cursor accountCursor = null;
                try {
                    accountDb = accountInfoDao.dbHelper.getReadableDatabase();
                    accountCursor = accountDb.rawQuery("SELECT * FROM account_info WHERE password = ?",
                            new String[]{curpassword});
                    ArrayList found = new ArrayList<>(accountCursor.getCount());
                    if (accountCursor.getCount() > 0) {
                        while (accountCursor.moveToNext()) {
                            found.add(AccountInfoDao.accountFromCursor(accountCursor));
                        }
                        curAccounts = found;
                    }
                } catch (Exception e) {
                    Log.e("AccountInfoDAO", "", e);
                } finally {
                    if (accountCursor != null) {
                        accountCursor.close();
                    }
                    if (accountDb != null) {
                        accountDb.close();
                    }
                }
                // Only passwords used by at least two accounts form a group; rows with passwords
                // a, a, b yield one group holding the two a accounts.
                if (curAccounts != null && curAccounts.size() > 1) {
                    AccountGroup accountGroup = new AccountGroup(curAccounts);

                    duplicateGroups.add(accountGroup);
                }
            }
        }
        Analytics.trackScreen(getContext(), DuplicatePasswordFragment.class.getSimpleName());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to container to the fragment
        // machinery.
        View view = inflater.inflate(R.layout.layout_duplication_check, container, false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.duplicate_password_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);

        DuplicatePasswordAdapter adapter = new DuplicatePasswordAdapter(getActivity(), duplicateGroups);
        rv.setAdapter(adapter);


        // 创建组分隔线
        GroupItemDecoration itemDecoration =
                 new GroupItemDecoration(adapter);
        // The three drawables are set as fields on the decoration before it is attached; the
        // two-argument getDrawable is given a null theme.
        itemDecoration.groupDivider = getResources().getDrawable(R.drawable.recyclerview_group_divider_height, null);
        itemDecoration.itemDivider = getResources().getDrawable(R.drawable.recyclerview_item_divider_height, null);
        itemDecoration.header = getResources().getDrawable(R.drawable.recyclerview_white_header, null);
        rv.addItemDecoration(itemDecoration);


        return view;
    }

}
