package app.passwordui;

import android.view.View;

public final class CategoryLongClickListener implements View.OnLongClickListener {
    public final CategoryListAdapter adapter$autoFill;
    public final CategoryListAdapter.CategoryViewHolder holder$autoFill;

    public CategoryLongClickListener(CategoryListAdapter categoryListAdapter, CategoryListAdapter.CategoryViewHolder categoryViewHolder) {
        this.adapter$autoFill = categoryListAdapter;
        this.holder$autoFill = categoryViewHolder;
    }

    /**
     * Returning false leaves the long press unconsumed, so the view can still handle it further.
     */
    @Override
    public final boolean onLongClick(View view) {
        this.holder$autoFill.getAdapterPosition();
        // Throws NullPointerException if the adapter is null.
        this.adapter$autoFill.getClass();
        return false;
    }
}
