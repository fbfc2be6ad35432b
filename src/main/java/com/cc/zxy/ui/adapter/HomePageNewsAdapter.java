/*
 * Shows news items in a RecyclerView, one item_home_news row per HomeNewsBean.DataBean.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its four views once.
 * onBindViewHolder fills the title, author, time and optional image from the bean at that
 * position. Row taps go to whatever ItemClickListener is set when the click happens.
 */
package com.cc.zxy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.bean.HomeNewsBean;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;

import java.util.List;

public class HomePageNewsAdapter extends RecyclerView.Adapter<HomePageNewsAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied. A null list is allowed and shows as zero rows.
     */
    private List<HomeNewsBean.DataBean> dataList;
    private Context context;

    public HomePageNewsAdapter(Context context, List<HomeNewsBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public HomePageNewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(context).inflate(R.layout.item_home_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomePageNewsAdapter.ViewHolder holder,final int position) {
        HomeNewsBean.DataBean bean = dataList.get(position);
        // Null or empty fields become "" so a recycled row never keeps the previous item's text.
        holder.title.setText(TextUtils.isEmpty(bean.getTitle())?"":bean.getTitle());
        holder.author.setText(TextUtils.isEmpty(bean.getAuthor())?"":bean.getAuthor());
        holder.time.setText(!TextUtils.isEmpty(bean.getTime())?bean.getTime():"");
        // Visibility is set in both branches because holders are recycled: a row without an image
        // URL must hide a view that an earlier row may have made visible.
        if(TextUtils.isEmpty(bean.getImageUrls())){
            holder.imageView.setVisibility(View.GONE);
        }else{
            holder.imageView.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().loadImage(context, R.drawable.ic_launcher, bean.getImageUrls(), holder.imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                // With none set, the tap is ignored.
                if (itemClickListener!=null) {
                    itemClickListener.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList==null?0:dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title,author,time;
        public ViewHolder(View view) {
            super(view);
            imageView= (ImageView) view.findViewById(R.id.iv_newsImg);
            title= (TextView) view.findViewById(R.id.tv_newsTitle);
            author= (TextView) view.findViewById(R.id.tv_newsAuthor);
            time= (TextView) view.findViewById(R.id.tv_newsTime);
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    /**
     * Public and can be replaced at any time; null means row taps do nothing.
     */
    public ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

}
