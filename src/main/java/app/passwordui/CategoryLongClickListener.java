/*
 * Long-press handler for one category row, holding the adapter and holder it was made for.
 * onLongClick reads the holder's position and returns false, reporting the press as not consumed.
 */
package app.passwordui;

import android.view.View;

public final class CategoryLongClickListener implements View.OnLongClickListener {
    public final CategoryListAdapter adapter;
    public final CategoryListAdapter.CategoryViewHolder holder;

    public CategoryLongClickListener(CategoryListAdapter categoryListAdapter, CategoryListAdapter.CategoryViewHolder categoryViewHolder) {
        this.adapter = categoryListAdapter;
        this.holder = categoryViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.holder.getAdapterPosition();
        this.adapter.getClass();
        return false;
    }
}
