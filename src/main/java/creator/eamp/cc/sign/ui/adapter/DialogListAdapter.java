/*
 * Adapts a list of plain strings to the rows of a dialog's list, one TextView per row, keeping
 * that view in a holder stored as the row's tag so recycled rows skip findViewById.
 */
package creator.eamp.cc.sign.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import creator.eamp.cc.sign.R;

import java.util.List;

/**
 * 只存文本信息的dialog
 * dialog list view use adapter
 */
public class DialogListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> mapList;
    private Context mContext;

    public DialogListAdapter(Context mContext, List<String> mapList) {
        this.mContext = mContext;
        this.mapList = mapList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setArrayList(List<String> mapList) {
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mapList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        myViewHolder holder;
        // New rows are inflated with a null root and get a holder tagged on them; a recycled
        // convertView gets its holder back from the tag.
        if (convertView == null) {
            holder = new myViewHolder();
            convertView = inflater.inflate(R.layout.eamp_sigin_item_dialog_list_text, null, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.dialog_tx);
            convertView.setTag(holder);
        } else {
            holder = (myViewHolder) convertView.getTag();
        }
        // Text is set only while the list has items.
        if (mapList != null && !mapList.isEmpty()) {
            holder.tvName.setText(mapList.get(position));
        }
        return convertView;
    }

    class myViewHolder {
        TextView tvName;
    }

}
