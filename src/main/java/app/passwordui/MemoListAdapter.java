/*
 * Lists the memos of one category as rows, each showing a shared icon tinted in that memo's own
 * color along with the memo's name. The category, given as listType, is fixed for each adapter and
 * decides which detail screen a tapped row opens. The tap handler sends that category and the
 * tapped memo's id to the chosen screen. It looks the memo up in the same list the rows were bound
 * from.
 */
package app.passwordui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import jp.velberia.kpm.passwordmanager.model.MemoInfo;
import jp.velberia.kpm.passwordmanager.ui.securememo.MemoDetailInfoActivity;
import jp.velberia.kpm.passwordmanager.ui.securememo.MemoListActivity;
import jp.velberia.kpm.passwordmanager.ui.securememo.MyNumberMemoActivity;
import jp.velberia.kpm.passwordmanager.ui.securememo.OthersMemoDetailActivity;
import jp.velberia.kpm.passwordmanager.ui.securememo.PhotoMemoDetailActivity;

public final class MemoListAdapter extends RecyclerView.Adapter<MemoListAdapter.MemoViewHolder> {
    public final Context context;
    public final List<MemoInfo> memos;
    public final MemoListActivity.MemoType listType;
    /**
     * One drawable resource is used for every row; only its tint changes from memo to memo.
     */
    public final int iconRes;
    
    public MemoListAdapter(List<MemoInfo> list, Context context, int icon, MemoListActivity.MemoType type) {
        this.memos = list;
        this.context = context;
        this.iconRes = icon;
        this.listType = type;
    }
    
    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return this.memos == null ? 0 : this.memos.size();
    }
    
    @Override
    public void onBindViewHolder(MemoViewHolder memoViewHolder, int position) {
        final MemoInfo memoInfo = this.memos.get(position);
        // For a null entry the row is left as it was, so a recycled view keeps the icon and name
        // of the memo it last showed.
        if (memoInfo != null) {
            memoViewHolder.iconView.setImageResource(this.iconRes);
            memoViewHolder.iconView.setImageTintList(ColorStateList.valueOf(memoInfo.getColor()));
            memoViewHolder.titleView.setText(memoInfo.getName());
        }
    }
    
    @Override
    public MemoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MemoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.memo_list_item, viewGroup, false));
    }
    
    /**
     * The class is inner rather than static so the click handler can read listType, context and
     * memos from its adapter.
     */
    public final class MemoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView titleView;
        public final ImageView iconView;
        
        public MemoViewHolder(final View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.memo_title);
            this.iconView = (ImageView)view.findViewById(R.id.memo_icon);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
            Intent intent;
            // The screen depends on the adapter's category, not on the memo: OTHER, PHOTO and
            // MYNUMBER each have their own screen.
            if (MemoListAdapter.this.listType == MemoListActivity.MemoType.OTHER) {
                intent = new Intent(MemoListAdapter.this.context, OthersMemoDetailActivity.class);
            }
            else if (MemoListAdapter.this.listType == MemoListActivity.MemoType.PHOTO) {
                intent = new Intent(MemoListAdapter.this.context, PhotoMemoDetailActivity.class);
            }
            else if (MemoListAdapter.this.listType == MemoListActivity.MemoType.MYNUMBER) {
                intent = new Intent(MemoListAdapter.this.context, MyNumberMemoActivity.class);
            }
            else {
                // Every other category, such as BANK or CREDIT, uses the general detail screen.
                intent = new Intent(MemoListAdapter.this.context, MemoDetailInfoActivity.class);
            }
            intent.putExtra("type", MemoListAdapter.this.listType);
            // getAdapterPosition gives the row's current place in memos, so the id is that of the
            // memo shown in the tapped row.
            intent.putExtra("id", MemoListAdapter.this.memos.get(this.getAdapterPosition()).getId());
            MemoListAdapter.this.context.startActivity(intent);
        }
    }
}
