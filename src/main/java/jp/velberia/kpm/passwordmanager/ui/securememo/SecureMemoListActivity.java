/*
 * Shows the secure memo menu, a vertical list of eight fixed entries, each a title plus a drawable
 * icon, built in onCreate and handed to SecureMemoAdapter. The layout must be inflated before the
 * RecyclerView is looked up, and the list is filled completely before the adapter is attached.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.callbacks.BaseToolbarActivity;
import app.passwordui.SecureMemoAdapter;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import model.MemoItem;

public class SecureMemoListActivity extends BaseToolbarActivity {
    /**
     * Raw list of MemoItem entries in display order; it is created anew in each onCreate and the
     * same instance is given to the adapter.
     */
    public ArrayList memoItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_memo_list);
        setToolbarTitle(getString(R.string.secure_memo));
        enableHomeUp();
        RecyclerView secureMemoListView = findViewById(R.id.secure_memo_recyclerView);
        LinearLayoutManager memoItemLayoutManager = new LinearLayoutManager(this);
        secureMemoListView.setLayoutManager(memoItemLayoutManager);
        // The decoration keeps the vertical divider type but draws nothing, so items show no
        // separator lines.
        secureMemoListView.addItemDecoration(new EmptyItemDecoration(this));
        memoItems = new ArrayList();

        /*先頭の写真メモのitemです*/
        String photoTitle = "写真メモ";
        // getIdentifier looks the drawable up by name at run time and returns 0 when no drawable
        // of that name exists, so a missing icon gives an item with icon id 0 rather than a
        // failure.
        int photoIcon = getResources().getIdentifier("camera_icon", "drawable", getPackageName());
        // The first two entries use literal titles, while the other six take their titles from
        // string resources.
        MemoItem photoItem = new MemoItem(photoTitle, photoIcon);
        memoItems.add(photoItem);

        /*マイナンバーカード*/
        String myNumberCardTitle = "マイナンバーカード";
        int myNumberCardIcon = getResources().getIdentifier("icons", "drawable", getPackageName());
        MemoItem myNumberCardItem = new MemoItem(myNumberCardTitle, myNumberCardIcon);
        memoItems.add(myNumberCardItem);

        /*銀行*/
        String bankTitle = getString(R.string.secure_memo_item_bank);
        int bankIcon = getResources().getIdentifier("bank", "drawable", getPackageName());
        MemoItem bankItem = new MemoItem(bankTitle, bankIcon);
        memoItems.add(bankItem);

        /*会員*/
        String memberTitle = getString(R.string.secure_memo_item_member);
        int memberIcon = getResources().getIdentifier("member_green", "drawable", getPackageName());
        MemoItem memberItem = new MemoItem(memberTitle, memberIcon);
        memoItems.add(memberItem);

        /*住所*/
        String addressTitle = getString(R.string.secure_memo_item_address);
        int addressIcon = getResources().getIdentifier("address", "drawable", getPackageName());
        MemoItem addressItem = new MemoItem(addressTitle, addressIcon);
        memoItems.add(addressItem);

        //クレジットカード
        String creditTitle = getString(R.string.secure_memo_item_credit);
        int creditIcon = getResources().getIdentifier("credit_green", "drawable", getPackageName());
        MemoItem creditItem = new MemoItem(creditTitle, creditIcon);
        memoItems.add(creditItem);

        //パスポート
        String passportTitle = getString(R.string.secure_memo_item_passport);
        int passportIcon = getResources().getIdentifier("passport_green", "drawable", getPackageName());
        MemoItem passportItem = new MemoItem(passportTitle, passportIcon);
        memoItems.add(passportItem);

        //その他
        String otherTitle = getString(R.string.secure_memo_item_others);
        int othersIcon = getResources().getIdentifier("others", "drawable", getPackageName());
        MemoItem othersItem = new MemoItem(otherTitle, othersIcon);
        memoItems.add(othersItem);

        /*memoListのadapterです*/
        SecureMemoAdapter secureMemoItemAdapter = new SecureMemoAdapter(this, memoItems);
        secureMemoListView.setAdapter(secureMemoItemAdapter);
    }

}
