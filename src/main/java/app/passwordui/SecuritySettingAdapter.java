/*
 * Binds the security settings rows. Each SettingItem supplies a title and a detail line, and rows
 * 3 and 4 also show a switch icon that reflects the stored "fingerprint" and "password_invisible"
 * flags. Every bind attaches a SecurityClickListener holding the row position, the PhoneSafePrefs
 * object and the holder. With these, a tap can act by position and update the switch in place. The
 * positions checked here and in SecurityClickListener must therefore stay in step with the order
 * of the items list.
 */
package app.passwordui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import model.SettingItem;
import app.auth.PhoneSafePrefs;

public final class SecuritySettingAdapter extends RecyclerView.Adapter<SecuritySettingAdapter.SecurityViewHolder>
{
    public final List<SettingItem> items;
    public final Context context;
    
    public SecuritySettingAdapter(final Context context, final List<SettingItem> items) {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return (this.items == null) ? 0 : this.items.size();
    }
    
    @Override
    public void onBindViewHolder(final SecurityViewHolder holder, final int position) {
        final SettingItem settingItem = this.items.get(position);
        // Fetched once per bind. The same object goes to the listener, which writes the flags this
        // method reads.
        final PhoneSafePrefs instance = PhoneSafePrefs.getInstance(this.context);
        if (settingItem != null) {
            holder.titleView.setText(settingItem.title);
            holder.detailView.setText(settingItem.detail);
            final int onIcon = R.drawable.switch_on_light;
            // Only rows 3 and 4 set the icon here, and a missing flag reads as false and shows the
            // off switch.
            if (position == 3) {
                int fingerprintIcon;
                if (instance.getBoolean("fingerprint", false)) {
                    fingerprintIcon = onIcon;
                }
                else {
                    fingerprintIcon = R.drawable.switch_off_light;
                }
                holder.iconView.setImageResource(fingerprintIcon);
            }
            if (position == 4) {
                int invisibleIcon;
                if (instance.getBoolean("password_invisible", false)) {
                    invisibleIcon = onIcon;
                }
                else {
                    invisibleIcon = R.drawable.switch_off_light;
                }
                holder.iconView.setImageResource(invisibleIcon);
            }
        }
        // The listener is attached even for a null item, and it replaces the holder's own listener
        // registered in its constructor.
        holder.itemView.setOnClickListener(new SecurityClickListener(this, position, instance, holder));
    }
    
    @Override
    public SecurityViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new SecurityViewHolder(LayoutInflater.from(this.context).inflate(R.layout.setting_security_list, viewGroup, false));
    }
    
    public final class SecurityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView titleView;
        public final TextView detailView;
        public final ImageView iconView;
        
        public SecurityViewHolder(final View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.setting_security_title);
            this.detailView = (TextView)view.findViewById(R.id.setting_security_detail);
            this.iconView = (ImageView)view.findViewById(R.id.right_icon);
            // This registration is overwritten at each bind, so taps reach SecurityClickListener
            // instead of the empty onClick below.
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
        }
    }
}
