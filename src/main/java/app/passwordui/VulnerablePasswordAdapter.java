/*
 * Lists accounts by app name and opens the account detail screen for a tapped row. The tap handler
 * looks the account up again by the row's current adapter position and passes its id as the
 * "account_id" extra. Row binding and clicks therefore both read the same accounts list.
 */
package app.passwordui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.ui.AccountDetailActivity;

public final class VulnerablePasswordAdapter extends RecyclerView.Adapter<VulnerablePasswordAdapter.VulnerablePasswordViewHolder>
{
    public final List<AccountInfo> accounts;
    public final Context context;
    
    public VulnerablePasswordAdapter(final FragmentActivity activity, final List<AccountInfo> accounts) {
        this.accounts = accounts;
        this.context = activity;
    }
    
    @Override
    public int getItemCount() {
        // accounts must be non-null here, and the row count is its size.
        return this.accounts.size();
    }
    
    @Override
    public void onBindViewHolder(final VulnerablePasswordViewHolder vulnerablePasswordViewHolder, final int position) {
        // Only the app name is bound to the row.
        vulnerablePasswordViewHolder.nameView.setText(this.accounts.get(position).getAppName());
    }
    
    @Override
    public VulnerablePasswordViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new VulnerablePasswordViewHolder(LayoutInflater.from(this.context).inflate(R.layout.vulnerable_password_list, viewGroup, false));
    }
    
    public final class VulnerablePasswordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView nameView;
        
        public VulnerablePasswordViewHolder(final View view) {
            super(view);
            this.nameView = (TextView)view.findViewById(R.id.vulnerable_password_name);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
            // The context comes from the tapped view rather than from the adapter's field.
            final Context context = view.getContext();
            final Intent intent = new Intent(context, AccountDetailActivity.class);
            // getAdapterPosition is the row's current position, so the id belongs to the account
            // that row shows.
            intent.putExtra("account_id", VulnerablePasswordAdapter.this.accounts.get(this.getAdapterPosition()).getId());
            context.startActivity(intent);
        }
    }
}
