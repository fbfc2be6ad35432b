/*
 * Lets an ItemTouchHelper reorder the items of an AppDragSortAdapterNew by dragging, but only
 * while that adapter is in edit mode. getMovementFlags asks the attached adapter for its edit
 * state each time a drag may start. onMove passes the source and target adapter positions to the
 * adapter's itemMove, which updates the list. Swiping is disabled.
 */
package com.cc.zxy.ui.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    private boolean mEdit;

    private AppDragSortAdapterNew mAdapter;

    public ItemDragCallback(AppDragSortAdapterNew mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The adapter is read from the RecyclerView rather than from the constructor argument, so
        // this cast needs the RecyclerView's adapter to be an AppDragSortAdapterNew.
        mEdit = ((AppDragSortAdapterNew) recyclerView.getAdapter()).isEdit();

        if (!mEdit) {
            // Zero movement flags mean no drag or swipe can start outside edit mode.
            return 0;
        }
        //拖动标志
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        //侧滑标志
        int swipeFlags = 0;

        //快速获取标志
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //拖动交换
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

        viewHolder.getLayoutPosition();
        //更新UI
        mAdapter.itemMove(fromPosition, toPosition);

        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // dragged holder for further moves.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (dX != 0 && dY != 0 || isCurrentlyActive) {
           mEdit = ((AppDragSortAdapter) recyclerView.getAdapter()).isEdit();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        super.clearView(recyclerView, viewHolder);
    }
}
