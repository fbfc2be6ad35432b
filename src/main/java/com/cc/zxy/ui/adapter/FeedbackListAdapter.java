/*
 * List of letters, each showing its "title" value. Only the title view is clickable, and a click
 * reports the view and bound position to an optional listener. setDataList stores the caller's
 * list without copying and without notifying, so the caller must refresh the adapter.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import java.util.List;
import java.util.Map;

/**
 * 信件列表Adapter
 */
public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.ViewHolder>{

    private Context context;
    /**
     * A null list gives zero rows. Each element is read only through its "title" key.
     */
    private List<Map<String,Object>> dataList;
    private OnItemClickListener onItemClickListener = null;

    public FeedbackListAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Map info = dataList.get(position);
        // Concatenating with "" turns a missing title into the text "null" instead of throwing.
        holder.tv_title.setText(info.get("title") + "");
        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so it can be set or replaced after
                // rows are bound. A null listener makes clicks do nothing.
                if (onItemClickListener != null) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }



    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return dataList == null? 0:dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

}
