/*
 * Base class for ListView adapters that inflate one fixed layout per row and leave filling it to
 * the subclass's convert. The data list is set through setList and returned as is by getDatas.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * listViewAdapter基类
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {
    private Context mContext;
    private int mItemLayoutId;
    private List<T> mDatas;
    public ListViewAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mItemLayoutId = layoutId;
    }
    /**
     * Only stores the reference. It does not call notifyDataSetChanged, so the caller must do that
     * after changing data.
     */
    public void setList(List<T> datas) {
        this.mDatas = datas;
    }
    public List<T> getDatas() {
        return mDatas;
    }
    @Override
    public int getCount() {
        return (mDatas != null && mDatas.size() > 0) ? mDatas.size() : 0;
    }
    @Override
    public T getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is passed to convert unchanged, so convert must set every
            // view it uses, not only those that differ from a default.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, null);
        }
        convert(position, convertView, getItem(position));
        return convertView;
    }
    public abstract void convert(int position, View convertView, T item);
}
