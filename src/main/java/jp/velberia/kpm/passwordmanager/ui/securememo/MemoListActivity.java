/*
 * Shows the saved entries of one memo category, chosen by the "type" extra of the launching
 * intent. onCreate only opens the DAO and reads that type. onResume does the work each time the
 * screen comes forward: it picks the icons, toolbar title and empty-state text for the category
 * and loads that category's rows from MemoInfoDao into items. With no rows it shows an empty-state
 * layout with the large icon and hint text; otherwise it shows a divided vertical RecyclerView fed
 * through MemoListAdapter. Either layout gets the same add-button listener, title and up
 * navigation.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.passwordui.MemoListAdapter;
import app.dialog.callbacks.BaseToolbarActivity;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;

import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.model.BankInfo;
import jp.velberia.kpm.passwordmanager.model.ContactInfo;
import jp.velberia.kpm.passwordmanager.model.CreditInfo;
import jp.velberia.kpm.passwordmanager.model.MemberInfo;
import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;
import jp.velberia.kpm.passwordmanager.model.PassportInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;

import device.DeviceChecker;

public class MemoListActivity extends BaseToolbarActivity {
    /**
     * The OTHER default is overwritten in onCreate by the intent extra, which is null when the
     * extra is absent. Callers must put a MemoType under "type", because the switch in onResume
     * throws on a null value.
     */
    public MemoType memoType = MemoType.OTHER;

    public MemoInfoDao dao;

    /**
     * Holds the Info objects of the one current category only. It is rebuilt on every onResume and
     * handed to the adapter.
     */
    public ArrayList items;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The DAO is kept for the activity's life and queried again on each onResume.
        dao = new MemoInfoDao(this);
        memoType = (MemoType) intent.getSerializableExtra("type");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen; the item still goes to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh list on each resume drops rows loaded earlier, so entries added or deleted on
        // another screen appear when the user comes back.
        items = new ArrayList();

        String toolbarTitle = "";
        String detailText = "";
        int detailImage = 0;
        int listItemImage = 0;

        // Each case fills the same four values: small list icon, large empty-state icon, title and
        // empty-state text. getIdentifier looks drawables up by name and yields 0 when the name is
        // not found.
        switch (memoType) {
            case MYNUMBER:
                listItemImage = this.getResources().getIdentifier("mynumber_icon_s", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("mynumber", "drawable", this.getPackageName());
                toolbarTitle = "マイナンバーカード";
                detailText ="マイナンバーカード番号は\n保存されていません。追加する場合は\n「+」アイコンをタップします。";
                // The unchecked cast assumes the DAO returns MynumberInfo elements; an element of
                // another type would fail in this loop with ClassCastException.
                for(MynumberInfo info : (ArrayList<MynumberInfo>) dao.getAllMynumberInfo()){
                    items.add(info);
                }
                break;
            case MEMBER:
                listItemImage = this.getResources().getIdentifier("member", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("member_l", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_member);
                detailText = getString(R.string.member_list_no_item_detail);
                for(MemberInfo info : (ArrayList<MemberInfo>) dao.getAllMemberInfo()){
                    items.add(info);
                }
                break;
            case BANK:
                listItemImage = this.getResources().getIdentifier("bank", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("bank_l", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_bank);
                detailText = getString(R.string.bank_list_no_item_detail);
                for(BankInfo info : (ArrayList<BankInfo>) dao.getAllBankInfo()){
                    items.add(info);
                }
                break;
            case CREDIT:
                listItemImage = this.getResources().getIdentifier("credit", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("credit_l", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_credit);
                detailText = getString(R.string.credit_list_no_item_detail);
                for(CreditInfo info : (ArrayList<CreditInfo>) dao.getAllCreditInfo()) {
                    items.add(info);
                }
                break;
            case CONTACT:
                listItemImage = this.getResources().getIdentifier("address", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("address_l", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_address);
                detailText = getString(R.string.address_list_no_item_detail);
                for(ContactInfo info : (ArrayList<ContactInfo>) dao.getAllContactInfo()) {
                    items.add(info);
                }
                break;
            case PASSPORT:
                listItemImage = this.getResources().getIdentifier("passport", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("passport_l", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_passport);
                detailText = getString(R.string.passport_list_no_item_detail);
                for(PassportInfo info : (ArrayList<PassportInfo>) dao.getAllPassportInfo()) {
                    items.add(info);
                }
                break;
            case PHOTO:
                // The photo category uses one drawable for both icons.
                listItemImage = this.getResources().getIdentifier("camera_icon", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("camera_icon", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_photo);
                detailText = getString(R.string.photo_list_no_item_detail);
                for(PhotoInfo item : (ArrayList<PhotoInfo>) dao.getAllPhotoInfo()) {
                    items.add(item);
                }
                break;
            case OTHER:
                listItemImage = this.getResources().getIdentifier("others", "drawable", this.getPackageName());
                detailImage = this.getResources().getIdentifier("others_l", "drawable", this.getPackageName());
                toolbarTitle = getString(R.string.secure_memo_item_others);
                detailText = getString(R.string.others_list_no_item_detail);
                for(OthersInfo item : (ArrayList<OthersInfo>) dao.getAllOthersInfo()) {
                    items.add(item);
                }
                break;
        }

        // Zero rows switches to the empty-state layout; for example, a BANK list with no saved
        // entries shows bank_l with bank_list_no_item_detail instead of a list.
        if(items.size() == 0) {
            setContentView(R.layout.activity_memo_list_no_item);
            ImageView memoIcon = findViewById(R.id.memo_icon);
            memoIcon.setImageResource(detailImage);
            // The large icon is tinted only when DeviceChecker.shouldTintIcons() is true;
            // otherwise the drawable keeps its own colours.
            if(DeviceChecker.shouldTintIcons()) {
                //アイコンを#2EA6DFに着色
                memoIcon.setImageTintList(ColorStateList.valueOf(-13719841));
            }
            TextView desc = findViewById(R.id.memo_detail_text);
            desc.setText(detailText);
        } else {
            // setContentView runs on every resume, so the RecyclerView, its layout manager and its
            // divider are new each time and decorations do not pile up.
            setContentView(R.layout.activity_memo_list);
            RecyclerView recyclerView = findViewById(R.id.memo_list_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(MemoListActivity.this));
            recyclerView.addItemDecoration(new DividerItemDecoration(MemoListActivity.this, DividerItemDecoration.VERTICAL));
            // The adapter receives the small icon and the type along with the loaded items.
            recyclerView.setAdapter(new MemoListAdapter(items, MemoListActivity.this, listItemImage, memoType));
        }

        // Both layouts must contain memo_add_button, because this lookup runs after either branch;
        // its handler is given this activity.
        findViewById(R.id.memo_add_button).setOnClickListener(new MemoTypeClickListener(this));

        // Title and up arrow are set last, once this resume's layout is in place.
        setToolbarTitle(toolbarTitle);
        enableHomeUp();
    }

    /**
     * Categories the list can show; a value travels as a Serializable intent extra under "type"
     * and is passed on to MemoListAdapter.
     */
    public enum MemoType {
        PHOTO, MYNUMBER, BANK, CONTACT, CREDIT, PASSPORT, MEMBER, OTHER
    }

}
