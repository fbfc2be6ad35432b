/*
 * Generic base for single-layout lists: every row is created from one layout id through
 * ViewHolder.createViewHolder, and subclasses fill a row by implementing convert with the holder
 * and the item at that position. Click and long-click handlers are attached once per created
 * holder and forward to an optional OnItemClickListener, reading the row's current position when
 * the tap happens. The list is held by reference and setList swaps it without notifying, so
 * callers refresh the adapter afterwards.
 */
package com.cc.zxy.ui.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cc.zxy.ui.adapter.viewHolder.ViewHolder;

import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mItemLayoutId;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;

    public RecyclerAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Listeners are attached at creation rather than in onBindViewHolder, so each holder gets
        // them once and they stay valid as the holder is recycled and rebound.
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mItemLayoutId);
        setListener(parent, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show until setList supplies one.
        return mDatas != null ? mDatas.size() : 0;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Runs on every bind, including for recycled holders, so implementations need to set each
     * view's full state rather than only the parts that differ.
     */
    public abstract void convert(ViewHolder holder, T t);

    /**
     * 添加item点击事件
     *
     * @param parent
     * @param viewHolder
     */
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, not captured at bind, so it stays correct
                    // after items move; NO_POSITION, reported for example while a row is being
                    // removed, skips the callback.
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(v, viewHolder, position);
                    }
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                    }
                }
                // Returning false leaves the long press unconsumed when there is no listener or no
                // valid position.
                return false;
            }
        });
    }

    public void setList(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 外部调用接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Checked on each tap rather than at holder creation, so a listener set after rows exist still
     * receives events.
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
