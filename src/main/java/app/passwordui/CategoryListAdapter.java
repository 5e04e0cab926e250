/*
 * Lists categories in a RecyclerView, one text row each, and a tap opens AccountListActivity with
 * that category's id and name. Each bind attaches a new CategoryLongClickListener tied to the
 * holder, and onViewRecycled clears it again, so a listener lives only while its holder is bound.
 * The caller's list is kept by reference, not copied.
 */
package app.passwordui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import jp.velberia.kpm.passwordmanager.autoFill.Category;
import jp.velberia.kpm.passwordmanager.ui.AccountListActivity;

public final class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Category> categories;
    public final Context context;

    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.categoryName = (TextView)itemView.findViewById(R.id.category_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both extras come from the entry at the row's current position, read when the tap
            // happens.
            Context context = view.getContext();
            Intent intent = new Intent(context, AccountListActivity.class);
            intent.putExtra("category_id", CategoryListAdapter.this.categories.get(getAdapterPosition()).getCategoryId());
            intent.putExtra("category_name", CategoryListAdapter.this.categories.get(getAdapterPosition()).getCategoryName());
            context.startActivity(intent);
        }
    }

    public CategoryListAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return this.categories == null ? 0 : this.categories.size();
    }

    @Override
    public final long getItemId(int position) {
        // The position itself is the item id, so an item's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
        Category category = this.categories.get(position);
        if (category != null) {
            categoryViewHolder.categoryName.setText(category.getCategoryName());
        }
        // Set on every bind, even for a null entry, replacing the listener from the previous bind
        // of this holder.
        categoryViewHolder.itemView.setOnLongClickListener(new CategoryLongClickListener(this, categoryViewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.category_list_row, parent, false));
    }

    /**
     * Removes the listener set in onBindViewHolder, dropping its references to this adapter and the holder.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((CategoryViewHolder)holder).itemView.setOnLongClickListener(null);
    }
}
