/*
 * Reserves space above each row in getItemOffsets and paints a drawable into that space in onDraw;
 * both ask dividerAbove which drawable belongs to a row, and dividerAbove asks the adapter whether
 * the row is a group header. The drawable fields are public and may be swapped or left null; a
 * null drawable means no space and nothing drawn.
 */
package grouped;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header drawable above the first row, the group divider above every other group's
 * header row and the item divider above each child row.
 */
public final class GroupItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Raw GroupedAdapter type, since only isGroup is called on it.
     */
    public final GroupedAdapter adapter;
    public Drawable groupDivider;
    public Drawable itemDivider;
    public Drawable header;

    public GroupItemDecoration(GroupedAdapter adapter) {
        this.adapter = adapter;
    }

    private Drawable dividerAbove(int position) {
        // A view being removed has no adapter position and gets no divider.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        // Position 0 is a group header too, but it gets header rather than groupDivider.
        if (position == 0) {
            return header;
        }
        return adapter.isGroup(position) ? groupDivider : itemDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = dividerAbove(parent.getChildAdapterPosition(view));
        // Only top space is added, equal to the drawable's own height, for example 1 px for a 1 px
        // divider, and none for position 0 when header is null.
        outRect.set(0, divider == null ? 0 : divider.getIntrinsicHeight(), 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so off-screen rows cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerAbove(parent.getChildAdapterPosition(child));
            if (divider != null) {
                // The drawable fills the gap just above the child, from its top minus the
                // drawable's height to its top, spanning the width inside the parent's padding.
                int bottom = child.getTop();
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
                // onDraw paints beneath the item views, so a row overlapping the gap covers the
                // drawable.
                divider.draw(canvas);
            }
        }
    }
}
