/*
 * Shows the secure memo categories as rows, each with an icon and a title. Each bound row gets a
 * MemoTypeClickListener carrying its position, so the order of items must follow that listener's
 * codes, from 0 for PHOTO through 7 for OTHER. Icons are tinted with one fixed color only when
 * DeviceChecker.shouldTintIcons allows it.
 */
package app.passwordui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import model.MemoItem;
import device.DeviceChecker;

public final class SecureMemoAdapter extends RecyclerView.Adapter<SecureMemoAdapter.SecureMemoViewHolder>
{
    public final List<MemoItem> items;
    public final Context context;
    
    public SecureMemoAdapter(final Context context, final List<MemoItem> items) {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return (this.items == null) ? 0 : this.items.size();
    }
    
    @Override
    public void onBindViewHolder(final SecureMemoViewHolder secureMemoViewHolder, final int position) {
        final MemoItem memoItem = this.items.get(position);
        if (memoItem != null) {
            secureMemoViewHolder.iconView.setImageResource(memoItem.iconRes);
            if (DeviceChecker.shouldTintIcons()) {
                // The tint is a fixed ARGB color int, applied alike to every icon.
                secureMemoViewHolder.iconView.setImageTintList(ColorStateList.valueOf(-13719841));
            }
            secureMemoViewHolder.titleView.setText(memoItem.title);
        }
        // The listener is attached even for a null item. It replaces the holder's own listener set
        // in its constructor, so taps reach MemoTypeClickListener.
        secureMemoViewHolder.itemView.setOnClickListener(new MemoTypeClickListener(this, position));
    }
    
    @Override
    public SecureMemoViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new SecureMemoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.secure_memo_list_item, viewGroup, false));
    }
    
    public final class SecureMemoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView titleView;
        public final ImageView iconView;
        
        public SecureMemoViewHolder(final View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.memo_title);
            this.iconView = (ImageView)view.findViewById(R.id.memo_icon);
            // This registration is overwritten at each bind, so the onClick below receives no
            // taps.
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
        }
    }
}
