/*
 * Base adapter for list views with one item layout: getView inflates that layout only when no
 * recycled view is offered, then hands the view and its item to the subclass's convert. Because
 * views are reused, convert has to set every field it shows.
 */
package creator.eamp.cc.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListViewAdapter<T> extends BaseAdapter {
    private List<T> mDatas;
    private Context mContext;
    private int mItemLayoutId;// listview的布局

    public ListViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    public void setList(List<T> datas) {
        // Stores the reference only; callers must notify the adapter themselves after changing it.
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return (mDatas != null && mDatas.size() > 0) ? mDatas.size() : 0;
    }

    @Override
    public T getItem(int i) {
        // Null only when no list is set, in which case getCount is 0 and no view is requested.
        return mDatas != null ? mDatas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        T data = getItem(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, null);
        }
        convert(i, convertView, data);
        return convertView;
    }

    public abstract void convert(int position, View mConvertView, T data);

}
