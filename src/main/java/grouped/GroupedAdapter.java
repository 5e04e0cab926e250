/*
 * Flattens a list of groups into adapter positions: each group takes one header position plus one
 * per child, in list order. getItemCount, getItemViewType and onBindViewHolder each walk the
 * groups from the start to map a position, so every call costs time linear in the group count. The
 * RecyclerView methods are final so subclasses cannot break this mapping; they supply only counts,
 * holders and binding.
 */
package grouped;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each group as a header row followed by one row per child. Subclasses say how many
 * children a group has and create and bind the two kinds of rows.
 */
public abstract class GroupedAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two types tell onCreateViewHolder which subclass factory to use.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;
    /**
     * Kept as given, so later changes to the list reach the view only after the caller notifies
     * the adapter.
     */
    private final List<G> groups;

    public GroupedAdapter(List<G> groups) {
        this.groups = groups;
    }

    /**
     * Must not be negative and must stay in step with what RecyclerView was last told, or every
     * later position shifts.
     */
    public abstract int getChildCount(G group);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindGroupViewHolder(GVH holder, G group);

    public abstract void onBindChildViewHolder(CVH holder, G group, int childPosition);

    /** True when the row at this adapter position is a group's header row. */
    public final boolean isGroup(int position) {
        return getItemViewType(position) == TYPE_GROUP;
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        for (G group : groups) {
            // Groups with 2 and 3 children give 3 + 4 = 7 rows.
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // With those groups, position 4 drops to 1 after the first group and to -3 after the
        // second, so it is a child; position 3 drops to 0 and is the second header.
        for (G group : groups) {
            if (position == 0) {
                return TYPE_GROUP;
            }
            position -= 1 + getChildCount(group);
            if (position < 0) {
                return TYPE_CHILD;
            }
        }
        // Reached only for a position at or past the item count.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (G group : groups) {
            if (position == 0) {
                onBindGroupViewHolder((GVH) holder, group);
                return;
            }
            int children = getChildCount(group);
            if (position <= children) {
                // Children are numbered from 0 within their group, so position 4 binds child 0 of
                // the second group.
                onBindChildViewHolder((CVH) holder, group, position - 1);
                return;
            }
            // A position past the end falls out of the loop and binds nothing.
            position -= 1 + children;
        }
    }
}
