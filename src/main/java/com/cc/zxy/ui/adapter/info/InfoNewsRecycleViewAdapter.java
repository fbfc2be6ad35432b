/*
 * Binds HomeNewsBean.DataBean news items into RecyclerView rows. The list, the channel name and
 * the isSecond flag arrive together through setDataList and are read on every bind.
 * onCreateViewHolder picks one of two row layouts from a stored font-size level. onBindViewHolder
 * builds the display strings and marks read items by checking a per-user JSON map in
 * SharedPreferences. It also decides which image to show and forwards row taps to the
 * OnItemClickListener.
 */
package com.cc.zxy.ui.adapter.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cc.zxy.bean.HomeNewsBean;
import com.cc.zxy.ui.utils.DateUtil;
import com.cc.zxy.ui.views.CNTextView;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.GlideUtil;

import java.util.List;
import java.util.Map;

public class InfoNewsRecycleViewAdapter extends RecyclerView.Adapter<InfoNewsRecycleViewAdapter.MyViewHolder> {
    private Context context;
    /**
     * Holds the most recently inflated row view; it is only read within onCreateViewHolder.
     */
    private View inflater;
    private List<HomeNewsBean.DataBean> list;
    private String channelName;
    /**
     * When true, bind hides the channel-name view.
     */
    private boolean isSecond = false;

    public InfoNewsRecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores references only and does not notify; call notifyDataSetChanged afterwards.
     */
    public void setDataList(List<HomeNewsBean.DataBean> value,String channelName,boolean isSecond) {
        this.list = value;
        this.channelName = channelName;
        this.isSecond = isSecond;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            text_news = (TextView) view.findViewById(R.id.text_news);
            text_news_1 = (CNTextView) view.findViewById(R.id.text_news_1);
            text_news_2 = (CNTextView) view.findViewById(R.id.text_news_2);
            text_news_3 = (CNTextView) view.findViewById(R.id.text_news_3);
            text_news_4 = (CNTextView) view.findViewById(R.id.text_news_4);
            text_news_5 = (CNTextView) view.findViewById(R.id.text_news_5);
            img_news = (ImageView) view.findViewById(R.id.img_news);
        }

        LinearLayout layout;
        TextView text_news;
        CNTextView text_news_1;
        CNTextView text_news_2;
        CNTextView text_news_3;
        CNTextView text_news_4;
        CNTextView text_news_5;
        ImageView img_news;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        //获取字体大小等级
        SharedPreferences sp = context.getSharedPreferences("TextFontSize", Context.MODE_PRIVATE);
        // The level defaults to 1 when nothing is stored, and levels above 3 use item_info_news2.
        // The choice is made per created holder, so holders created before a level change keep
        // their old layout.
        int level = sp.getInt("lv", 1);

        if (level>3) {
            inflater = LayoutInflater.from(context).inflate(R.layout.item_info_news2, viewGroup, false);
        }else{
            inflater = LayoutInflater.from(context).inflate(R.layout.item_info_news, viewGroup, false);
        }
        return new MyViewHolder(inflater);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final int p = position;
        HomeNewsBean.DataBean bean = list.get(position);

        //判断是否标记为已读
        String userId = DE.getUserId();
        // Read state is a JSON object stored under the current user id in the infoNewsRead
        // preferences. When nothing is stored, the title color is not touched.
        String json = context.getSharedPreferences("infoNewsRead",Context.MODE_PRIVATE).getString(userId,"");
        if(!TextUtils.isEmpty(json)){
            Map<String,Object> readMap = JSON.parseObject(json,Map.class);
            // The key is the channel id cast to int, a dash, then the document id with ".0"
            // removed. For example, channel 12.0 and document "345.0" give "12-345".
            if(readMap.containsKey((int) bean.getChannelId()+"-"+bean.getDocumentId().replace(".0",""))){
                holder.text_news.setTextColor(Color.parseColor("#9E9E9E"));
            }else{
                holder.text_news.setTextColor(context.getResources().getColor(R.color.grid_item_gray));
            }
        }



        // Each text falls back when empty: subtitle replaces title, docsourceName replaces
        // docSource, and an empty channel name becomes "".
        String text_news = TextUtils.isEmpty(bean.getTitle()) ? bean.getSubtitle() : bean.getTitle();
        String text_news_2 = TextUtils.isEmpty(bean.getChannelName()) ? "" : bean.getChannelName();
        String text_news_3 = TextUtils.isEmpty(bean.getDocSource()) ? bean.getDocsourceName() : bean.getDocSource();
        String text_news_4 = "";
        // time takes priority over docwtime, and each goes through a different DateUtil formatter.
        // With neither field, the date text stays blank.
        if (bean.getTime() != null) {
            text_news_4 = DateUtil.getDateStringByDateStringNOYearNOTime(bean.getTime());
        } else if (bean.getDocwtime() != null) {
            text_news_4 = DateUtil.timeToDateToString(bean.getDocwtime());
        }
        // Counts above four digits are cut to units of 万 by dropping the last four digits. For
        // example, "123456.0" becomes "123456", then "12万".
        String text_news_5 = TextUtils.isEmpty(bean.getViewCount()) ? "0" : bean.getViewCount().replace(".0", "");
        if(text_news_5.length()>4){
            text_news_5 = text_news_5.substring(0,text_news_5.length()-4)+"万";
        }
        // isTop is normalized the same way, so "1.0" and "1" both show the top marker; empty
        // counts as "0".
        String isTop = TextUtils.isEmpty(bean.getIsTop()) ? "0" : bean.getIsTop().replace(".0", "");
        String img_url = bean.getExt_1();

        holder.text_news.setText(text_news);
        holder.text_news_2.setText(text_news_2);
        holder.text_news_3.setText(text_news_3);
        holder.text_news_4.setText(text_news_4);
        holder.text_news_5.setText(text_news_5);

        if ("1".equals(isTop)) {
            holder.text_news_1.setVisibility(View.VISIBLE);
        } else {
            holder.text_news_1.setVisibility(View.GONE);
        }

        if(isSecond){
            holder.text_news_2.setVisibility(View.GONE);
        }

        // Ext_1 alone decides the image here, and visibility is set both ways because holders are
        // recycled.
        if(TextUtils.isEmpty(img_url)){
            holder.img_news.setVisibility(View.GONE);
        }else{
            holder.img_news.setVisibility(View.VISIBLE);
            holder.img_news.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.getInstance().loadImage(context, R.drawable.default_list,bean.getExt_1(), holder.img_news);
        }

        // In the 关注 channel, a non-empty picpath is shown and loaded, replacing the Ext_1 image if
        // both exist.
        if ("关注".equals(channelName)) {
            if (!TextUtils.isEmpty(bean.getPicpath())) {
                holder.img_news.setVisibility(View.VISIBLE);
                holder.img_news.setScaleType(ImageView.ScaleType.FIT_XY);
                GlideUtil.getInstance().loadImage(context,R.drawable.default_list,bean.getPicpath(), holder.img_news);
            }

        }
        // Measures the title in the view's current text size so it can be compared with the view's
        // current width.
        TextPaint tp = holder.text_news.getPaint();
        tp.setTextSize(holder.text_news.getTextSize());
        int textWid = (int) tp.measureText(holder.text_news.getText().toString());
        if(textWid > holder.text_news.getWidth() && holder.img_news.getVisibility() != View.VISIBLE) {
            holder.text_news.getText();
        } else {
            // Reached in every case except a title wider than the view with no image visible; a
            // trailing newline is appended to the title.
            String temp =  holder.text_news.getText() + "\n";
            holder.text_news.setText(temp);
        }

        // Position p is fixed at bind time and passed along with the tapped layout view.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null by default; taps are ignored until a listener is set.
     */
    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
