/*
 * Binds the main settings list, one row per SettingItem with a title and a detail line. Each bind
 * attaches a SettingClickListener with the row position. That listener picks the screen to open by
 * position alone, so the items must stay in the order it expects.
 */
package app.passwordui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import model.SettingItem;

public final class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder>
{
    public final List<SettingItem> items;
    public final Context context;
    
    public SettingAdapter(final Context context, final List<SettingItem> items) {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return (this.items == null) ? 0 : this.items.size();
    }
    
    @Override
    public void onBindViewHolder(final SettingViewHolder settingViewHolder, final int position) {
        final SettingItem settingItem = this.items.get(position);
        // A null item leaves the row's text as a recycled view last had it.
        if (settingItem != null) {
            settingViewHolder.titleView.setText(settingItem.title);
            settingViewHolder.detailView.setText(settingItem.detail);
        }
        // This replaces the holder's own listener set in its constructor, so taps reach
        // SettingClickListener, including for null items.
        settingViewHolder.itemView.setOnClickListener(new SettingClickListener(this, position));
    }
    
    @Override
    public SettingViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new SettingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.setting_main_list, viewGroup, false));
    }
    
    public final class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView titleView;
        public final TextView detailView;
        
        public SettingViewHolder(final View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.setting_title);
            this.detailView = (TextView)view.findViewById(R.id.setting_detail);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
        }
    }
}
