/*
 * Shows a searchable list of entries, each row with an icon and a name, and opens the account
 * detail screen when a row is tapped. The rows always come from filteredUrls. That field starts as
 * the very list given to the constructor, and UrlFilter replaces it after each search, while
 * allUrls keeps the full list. A tapped item's url and name go along as extras unless the url is
 * blank.
 */
package app.passwordui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;
import java.util.List;

import jp.velberia.kpm.passwordmanager.ui.AccountDetailActivity;
import model.UrlItem;

public final class UrlListAdapter extends RecyclerView.Adapter<UrlListAdapter.UrlViewHolder> implements Filterable
{
    public final List<UrlItem> allUrls;
    /**
     * Not final because UrlFilter swaps it; when the query is empty it is the same object as
     * allUrls.
     */
    public List<UrlItem> filteredUrls;
    public final Context context;
    
    public UrlListAdapter(final Context context, final ArrayList<UrlItem> list) {
        this.context = context;
        this.allUrls = list;
        this.filteredUrls = list;
    }
    
    @Override
    public int getItemCount() {
        final List<UrlItem> filteredUrls = this.filteredUrls;
        return (filteredUrls == null) ? 0 : filteredUrls.size();
    }
    
    @Override
    public Filter getFilter() {
        // Each call makes a new UrlFilter bound to this adapter.
        return new UrlFilter(this);
    }
    
    @Override
    public void onBindViewHolder(final UrlViewHolder urlViewHolder, final int position) {
        // Positions index filteredUrls, so after every filter run they point to different items.
        final UrlItem urlItem = this.filteredUrls.get(position);
        if (urlItem != null) {
            urlViewHolder.iconView.setImageResource(urlItem.iconResId);
            urlViewHolder.nameView.setText(urlItem.name);
        }
    }
    
    @Override
    public UrlViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new UrlViewHolder(LayoutInflater.from(this.context).inflate(R.layout.url_list_row, viewGroup, false));
    }
    
    public final class UrlViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView nameView;
        public final ImageView iconView;
        
        public UrlViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.url_name);
            this.iconView = (ImageView)view.findViewById(R.id.url_icon);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
            // The context comes from the tapped view rather than from the adapter's field.
            final Context context = view.getContext();
            final Intent intent = new Intent(context, AccountDetailActivity.class);
            // A url that is blank after trimming, such as "   ", sends no extras, so the detail
            // screen opens with neither url nor url_name.
            if (!UrlListAdapter.this.filteredUrls.get(this.getAdapterPosition()).url.trim().isEmpty()) {
                intent.putExtra("url", UrlListAdapter.this.filteredUrls.get(this.getAdapterPosition()).url);
                intent.putExtra("url_name", UrlListAdapter.this.filteredUrls.get(this.getAdapterPosition()).name);
            }
            context.startActivity(intent);
        }
    }
}
