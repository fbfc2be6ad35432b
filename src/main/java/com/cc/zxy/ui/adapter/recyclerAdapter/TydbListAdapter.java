/*
 * Binds TydbCardBean records to rows showing the project name, the applicant after a fixed prefix,
 * an urgent tag and the consume-day text, and shows at most the first two records. The list given
 * to the constructor is the one read on every bind.
 */
package com.cc.zxy.ui.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cc.zxy.bean.TydbCardBean;
import com.velvavo.eamp.ccppp.R;

import java.util.List;

public class TydbListAdapter extends RecyclerView.Adapter<TydbListAdapter.ViewHolder> {

    private Context context;
    private List<TydbCardBean> dataList;

    public TydbListAdapter(Context context, List<TydbCardBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public TydbListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tydb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TydbListAdapter.ViewHolder holder, int position) {
        TydbCardBean tydbCardBean = dataList.get(position);
        holder.tvContent.setText(tydbCardBean.getProName());
        holder.tv_author.setText("来自" + tydbCardBean.getApplyUserName());
        // Status "1" shows the tag with its urgent label; any other value, including null, hides
        // it and clears the text so a recycled row keeps no stale label.
        holder.tv_state.setVisibility("1".equals(tydbCardBean.getStatus())?View.VISIBLE:View.GONE);
        holder.tv_state.setText("1".equals(tydbCardBean.getStatus())?"紧急":"");
        holder.tv_time.setText(tydbCardBean.getConsumeDay());
    }

    // 最多显示两条
    @Override
    public int getItemCount() {
        // Example: five records give 2, one record gives 1 and a null list gives 0, so only
        // positions 0 and 1 are ever bound.
        return dataList == null ? 0 : Math.min(dataList.size(), 2);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tv_state;
        TextView tv_author;
        TextView tv_time;
        //定义一个ViewHolder类，用来管理每个item中控件对象
        public ViewHolder(View view) {
            super(view);
            // These two ids come from the R class of another package, while the other two come
            // from this app's R.
            tvContent = view.findViewById(creator.eamp.cc.im.R.id.tv_content);
            tv_state = view.findViewById(creator.eamp.cc.im.R.id.tv_state);
            tv_author = view.findViewById(R.id.tv_author);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
