/*
 * Shows a list of tag strings as item_search_flow rows in a RecyclerView, each bound into a single
 * TextView. A tap on that text calls the OnItemClickListener, if one is set, with the TextView and
 * the row's position.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import java.util.ArrayList;

public class SearchFlowAdapter extends RecyclerView.Adapter<SearchFlowAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Held by reference. The row count is its size at each call, so additions show only after the
     * adapter is notified.
     */
    private ArrayList<String> mTagList;

    public SearchFlowAdapter(Context context, ArrayList<String> mTagList) {
        this.mContext = context;
        this.mTagList = mTagList;
    }

    @Override
    public SearchFlowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_flow,parent,false));
    }

    @Override
    public void onBindViewHolder(final SearchFlowAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.textView.setText(mTagList.get(position));

        // The listener is attached to the TextView, not the whole row, so only taps on the text
        // are reported. It is replaced on each bind.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewHolder.textView,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTagList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

}
