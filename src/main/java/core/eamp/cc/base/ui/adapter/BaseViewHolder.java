/*
 * Row holder for RecyclerView that looks up each child view by id once and keeps it in a per-row
 * cache. Binding the same row again then skips the tree search. The set methods all go through
 * getView and cast the result to the widget type they need.
 */
package core.eamp.cc.base.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用列表行：按 id 缓存行内的子控件，并提供常用的赋值方法。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected View mConvertView;
    private SparseArray<View> mViews;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    /**
     * Inflates with the parent so the row gets layout params, but does not attach it, because
     * RecyclerView attaches rows itself.
     */
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(context, itemView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按 id 取行内控件，第一次查找后缓存。
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null. Since get then returns null, the tree is searched again on
            // the next call.
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        // The view must exist and be a TextView, otherwise this throws a null or cast exception.
        // The same holds below for ImageView and Checkable.
        TextView tv = (TextView) getView(viewId);
        tv.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);
    }

    public void setChecked(int viewId, boolean checked) {
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
    }
}
