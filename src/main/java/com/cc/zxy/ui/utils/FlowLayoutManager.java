/*
 * A RecyclerView layout that places items left to right and starts a new row when the next item
 * would cross the right padding. onLayoutChildren lays out every item at once, records the total
 * content height and clamps the stored scroll offset. scrollVerticallyBy moves all attached
 * children while keeping the offset within [0, totalHeight - height]. Both methods share
 * verticalScrollOffset and totalHeight; until the first layout, totalHeight is 0 and no scrolling
 * happens.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子项从左到右排列，一行放不下就换行，整体可上下滚动。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final boolean autoMeasure;
    /**
     * 已向上滚动的距离
     */
    private int verticalScrollOffset = 0;
    /**
     * 全部内容的高度
     */
    private int totalHeight = 0;

    /**
     * @param isAutoMeasure 为 true 时 RecyclerView 按内容自动测量高度(wrap_content)
     */
    public FlowLayoutManager(Context context, boolean isAutoMeasure) {
        this.autoMeasure = isAutoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass scraps the current views and rebuilds every item, so all items stay attached
        // and scrolling only shifts them.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalScrollOffset = 0;
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // 放不下则换行(行首的子项总是放下)
            if (x + w > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // Positions are content coordinates minus the scroll offset, so a relayout keeps the
            // current scroll position.
            layoutDecoratedWithMargins(child, x, y - verticalScrollOffset, x + w, y + h - verticalScrollOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // With padding 10 top and bottom and two rows of heights 40 and 50, y ends at 50, so
        // totalHeight = 50 + 50 + 10 = 110.
        totalHeight = y + lineHeight + getPaddingBottom();
        // 数据变少后滚动距离不能超过新的内容高度
        int maxOffset = Math.max(0, totalHeight - getHeight());
        if (verticalScrollOffset > maxOffset) {
            // With totalHeight 800, view height 600 and offset 300: maxOffset is 200, the children
            // move down by 100, and the offset becomes 200.
            offsetChildrenVertical(verticalScrollOffset - maxOffset);
            verticalScrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Travel is clamped so the offset stays in range. At offset 50, a dy of -80 gives a travel
        // of -50. Returning less than dy tells RecyclerView that an edge was reached.
        int maxOffset = Math.max(0, totalHeight - getHeight());
        int travel = dy;
        if (verticalScrollOffset + dy < 0) {
            travel = -verticalScrollOffset;
        } else if (verticalScrollOffset + dy > maxOffset) {
            travel = maxOffset - verticalScrollOffset;
        }
        verticalScrollOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }
}
