/*
 * Renders feedback types as selectable chips. A selected bean shows white text on a blue shape,
 * and others show gray text on a gray border. The adapter never changes selection itself. A click
 * only passes the position to selectedListener, so the owner must update isSelected on the beans
 * and notify the adapter for the chips to restyle.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.bean.FeedbackTypeBean;
import com.velvavo.eamp.ccppp.R;

import java.util.List;

public class FeedbackTypeRvAdapter extends RecyclerView.Adapter<FeedbackTypeRvAdapter.ViewHolder>{
    private Context context;
    private List<FeedbackTypeBean> dataList;
    /**
     * Public, and also set through setSelectedListener. While it is null, clicks are ignored.
     */
    public SelectedListener selectedListener;

    public FeedbackTypeRvAdapter(Context context, List<FeedbackTypeBean> dataList){
        this.context=context;
        // Keeps the caller's list itself, so changes the caller makes to the beans appear after a
        // notify.
        this.dataList=dataList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_feedback_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        holder.textView.setText(dataList.get(position).getName());
        if(dataList.get(position).isSelected()){//选中
            // 0xffffffff is opaque white in ARGB.
            holder.textView.setTextColor(0xffffffff);
            holder.textView.setBackgroundResource(R.drawable.shape_bg_blue);
        }else{//未选中
            // Both branches set text colour and background, because a recycled view would
            // otherwise keep the previous item's style.
            holder.textView.setTextColor(Color.parseColor("#777777"));
            holder.textView.setBackgroundResource(R.drawable.shape_border_gray);
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedListener!=null){
                    // Passes the position captured at bind time.
                    selectedListener.selected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList==null?0:dataList.size();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface SelectedListener{
        void selected(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView=(TextView)view.findViewById(R.id.tv_type);
        }
    }
}
