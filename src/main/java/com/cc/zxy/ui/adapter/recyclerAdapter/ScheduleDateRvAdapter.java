/*
 * Shows schedule calendar cells as text in one of two modes fixed at construction. In week mode
 * each cell is a small label with no click handling. In date mode each bind resets the cell's
 * selected flag to whether its name equals today's day string, drawing today as a filled circle
 * with white text, and a tap notifies the RvItemClickListener and then toggles that cell's flag
 * and look. The DateCardBean objects are changed in place, so selection lives in the shared list
 * but is recomputed on every bind.
 */
package com.cc.zxy.ui.adapter.recyclerAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.bean.DateCardBean;
import com.cc.zxy.listener.RvItemClickListener;
import com.cc.zxy.ui.utils.DateUtil;
import com.velvavo.eamp.ccppp.R;

import java.util.List;

public class ScheduleDateRvAdapter extends RecyclerView.Adapter<ScheduleDateRvAdapter.ViewHolder> {

    /**
     * Compared with the type given to the constructor; any value other than TYPE_WEEK behaves as
     * date mode.
     */
    public static final String TYPE_WEEK = "WEEK";
    public static final String TYPE_DATE = "DATE";

    private Context context;
    private String type;
    private List<DateCardBean> dataList;
    private RvItemClickListener itemClickListener;


    public ScheduleDateRvAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setDataList(List<DateCardBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_date, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Read on each bind and compared by exact string equality with the cell name, so names
        // must use the same format as the dd pattern to ever match.
        final String today = DateUtil.getToday("dd");
        final DateCardBean dateBean = dataList.get(position);
        viewHolder.textView.setText(dateBean.getName());
        // Week cells skip all selection styling and get no click listener, so they keep the
        // background and colour from the layout.
        if (TYPE_WEEK.equals(type)) {
            viewHolder.textView.setTextSize(12);
        } else {
            viewHolder.textView.setTextSize(14);
            // Example: with today "12", the cell "12" becomes selected with the filled circle and
            // every other cell is unselected, so a tap-selection is cleared whenever its cell is
            // bound again.
            if (today.equals(dateBean.getName())) {
                dateBean.setSelected(true);
                viewHolder.textView.setBackgroundResource(R.drawable.shape_circle_bule);
                viewHolder.textView.setTextColor(Color.WHITE);
            } else {
                dateBean.setSelected(false);
                viewHolder.textView.setBackgroundResource(0);
                viewHolder.textView.setTextColor(Color.parseColor("#65000000"));
            }

            // The flag was set just above from the today check, so this gives the same look as
            // that branch.
            if (dateBean.isSelected()) {
                viewHolder.textView.setBackgroundResource(R.drawable.shape_circle_bule);
                viewHolder.textView.setTextColor(Color.WHITE);
            } else {
                viewHolder.textView.setBackgroundResource(0);

                viewHolder.textView.setTextColor(Color.parseColor("#65000000"));
            }

            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener receives null for the view and the position captured at bind,
                    // and runs before the toggle, so it sees the flag as it was before the tap.
                    if (itemClickListener != null) {
                        itemClickListener.clickItem(null, position);
                    }
                    if (dateBean.isSelected()) {
                        dateBean.setSelected(false);
                        viewHolder.textView.setBackgroundResource(0);
                        viewHolder.textView.setTextColor(Color.parseColor("#65000000"));
                    } else {
                        // A newly selected cell gets the today circle if its name matches today
                        // and the other circle drawable otherwise, always with white text;
                        // deselecting clears the background and restores the muted colour.
                        dateBean.setSelected(true);
                        if (today.equals(dateBean.getName())) {
                            viewHolder.textView.setBackgroundResource(R.drawable.shape_circle_bule);
                        } else {
                            viewHolder.textView.setBackgroundResource(R.drawable.shape_circle_lit_bule);
                        }
                        viewHolder.textView.setTextColor(Color.WHITE);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list, before setDataList is called, counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public void setItemClickListener(RvItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }
}
