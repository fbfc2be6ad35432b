/*
 * Stand-in for com.wanjian.view.ExpandableAdapter, which no reachable registry serves: a
 * RecyclerView adapter of groups that open and close. Each group is one row, followed by its
 * children while it is expanded; expandGroup / collapseGroup insert or remove the child rows.
 * Subclasses say how many groups and children there are and make and bind their view holders.
 */
package com.wanjian.view;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

public abstract class ExpandableAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final String TAG = "ExpandableAdapter";

    private final SparseBooleanArray expanded = new SparseBooleanArray();

    public abstract int getGroupCount();

    public abstract int getGroupItemViewType(int groupPosition);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract void onBindGroupViewHolder(GVH holder, int groupPosition);

    public abstract int getChildCount(int groupPosition);

    public abstract int getChildItemViewType(int groupPosition, int childPosition);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition);

    public boolean isExpanded(int groupPosition) {
        return expanded.get(groupPosition);
    }

    public void expandGroup(int groupPosition) {
        if (isExpanded(groupPosition)) {
            return;
        }
        expanded.put(groupPosition, true);
        int count = getChildCount(groupPosition);
        if (count > 0) {
            notifyItemRangeInserted(groupAdapterPosition(groupPosition) + 1, count);
        }
    }

    public void collapseGroup(int groupPosition) {
        if (!isExpanded(groupPosition)) {
            return;
        }
        int count = getChildCount(groupPosition);
        expanded.delete(groupPosition);
        if (count > 0) {
            notifyItemRangeRemoved(groupAdapterPosition(groupPosition) + 1, count);
        }
    }

    @Override
    public final int getItemCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += 1 + (isExpanded(g) ? getChildCount(g) : 0);
        }
        return count;
    }

    /** 组和子项的 viewType 分开编码：组为偶数，子项为奇数 */
    @Override
    public final int getItemViewType(int position) {
        long item = locate(position);
        int group = (int) (item >> 32);
        int child = (int) item;
        if (child < 0) {
            return getGroupItemViewType(group) << 1;
        }
        return (getChildItemViewType(group, child) << 1) | 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((viewType & 1) == 0) {
            return onCreateGroupViewHolder(parent, viewType >> 1);
        }
        return onCreateChildViewHolder(parent, viewType >> 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        long item = locate(position);
        int group = (int) (item >> 32);
        int child = (int) item;
        if (child < 0) {
            onBindGroupViewHolder((GVH) holder, group);
        } else {
            onBindChildViewHolder((CVH) holder, group, child);
        }
    }

    /** 组在列表中的位置 */
    private int groupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int g = 0; g < groupPosition; g++) {
            position += 1 + (isExpanded(g) ? getChildCount(g) : 0);
        }
        return position;
    }

    /** 列表位置 -> (组, 子项)；子项为 -1 表示组本身 */
    private long locate(int position) {
        int rest = position;
        for (int g = 0; g < getGroupCount(); g++) {
            if (rest == 0) {
                return ((long) g << 32) | 0xffffffffL;
            }
            rest--;
            int children = isExpanded(g) ? getChildCount(g) : 0;
            if (rest < children) {
                return ((long) g << 32) | (rest & 0xffffffffL);
            }
            rest -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }
}
