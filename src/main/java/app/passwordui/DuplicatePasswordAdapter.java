/*
 * Shows accounts grouped by a shared password as a two-level list: each AccountGroup becomes a
 * header row followed by one child row per account in it. GroupedAdapter does the grouping layout.
 * This class feeds it by reporting child counts and by creating and binding header and child
 * holders from two separate layouts. Headers show the password and children show each account's
 * app name, while clicks on either kind of row are only logged.
 */
package app.passwordui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;
import java.util.List;

import grouped.GroupedAdapter;
import model.AccountGroup;

/**
 * The type parameters fix the group model and the two holder types. GroupedAdapter calls back with
 * the group object and, for children, the index inside that group.
 */
public final class DuplicatePasswordAdapter extends GroupedAdapter<AccountGroup, DuplicatePasswordAdapter.DistinctPasswordViewHolder, DuplicatePasswordAdapter.AccountInfoViewHolder>
{
    public final List<AccountGroup> items;
    public final Context context;
    
    /**
     * The list is passed to GroupedAdapter and also kept in items, and the activity serves as the
     * inflation context.
     */
    public DuplicatePasswordAdapter(final FragmentActivity activity, final ArrayList<AccountGroup> items) {
        super(items);
        this.items = items;
        this.context = activity;
    }

    @Override
    public int getChildCount(final AccountGroup group) {
        // A group with N accounts yields N child rows under its header.
        return group.accounts.size();
    }

    @Override
    public DistinctPasswordViewHolder onCreateGroupViewHolder(final ViewGroup parent) {
        return new DistinctPasswordViewHolder(LayoutInflater.from(this.context).inflate(R.layout.duplicate_password_group, parent, false));
    }

    @Override
    public AccountInfoViewHolder onCreateChildViewHolder(final ViewGroup parent) {
        return new AccountInfoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.duplicate_password_child, parent, false));
    }

    /**
     * This reads the first account, so every group needs at least one account; an empty group
     * throws IndexOutOfBoundsException.
     */
    @Override
    public void onBindGroupViewHolder(final DistinctPasswordViewHolder holder, final AccountGroup group) {
        // The group's title is the password its accounts share.
        holder.titleView.setText(group.accounts.get(0).getPassword());
    }

    @Override
    public void onBindChildViewHolder(final AccountInfoViewHolder holder, final AccountGroup group, final int childPosition) {
        // childPosition is an index into group.accounts, running from 0 up to getChildCount(group)
        // - 1.
        holder.nameView.setText(group.accounts.get(childPosition).getAppName());
    }
    
    public static final class AccountInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        /**
         * Holds the same view as the inherited itemView field.
         */
        public final View itemView;
        public final TextView nameView;
        
        public AccountInfoViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView)itemView.findViewById(R.id.duplicate_password_name);
            itemView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
            Log.d("PasswordDuplicationAdapter", "AccountInfoViewHolder clicked");
        }
    }
    
    public static final class DistinctPasswordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public final TextView titleView;
        
        public DistinctPasswordViewHolder(final View view) {
            super(view);
            this.titleView = (TextView)view.findViewById(R.id.duplicate_password_title_name);
            // The header layout's image is hidden for every header created here.
            view.findViewById(R.id.duplicate_imageview).setVisibility(View.GONE);
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(final View view) {
            Log.d("PasswordDuplicationAdapter", "DistinctPasswordViewHolder clicked");
        }
    }
}
