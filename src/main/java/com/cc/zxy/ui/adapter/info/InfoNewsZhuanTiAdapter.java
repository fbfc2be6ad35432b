/*
 * Shows a list of topic entries, each stored as a key-value map, in a ListView-style BaseAdapter.
 * The channel name given to setDataList appears on every row. Rows reuse recycled views through a
 * tagged ViewHolder. The title comes from "name", and an image loads from "picPath" when one is
 * present.
 */
package com.cc.zxy.ui.adapter.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;

import java.util.List;
import java.util.Map;

public class InfoNewsZhuanTiAdapter extends BaseAdapter {
    /**
     * Set together with the list and shown as the channel label on every row.
     */
    private String channelName;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> list = null;
    private Context context;

    public InfoNewsZhuanTiAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setDataList(List<Map<String, Object>> list, String channelName) {
        this.list = list;
        this.channelName = channelName;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row map; getList gives callers the underlying data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, Object> bean = list.get(position);

        ViewHolder holder = null;
        // A new row view is inflated and its children are looked up only when there is no recycled
        // view; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_news_zhuanti, null);
            holder = new ViewHolder();
            holder.text_news = (TextView) convertView.findViewById(R.id.text_news);
            holder.text_news_1 = (TextView) convertView.findViewById(R.id.text_news_1);
            holder.text_news_2 = (TextView) convertView.findViewById(R.id.text_news_2);
            holder.text_news_3 = (TextView) convertView.findViewById(R.id.text_news_3);
            holder.text_news_4 = (TextView) convertView.findViewById(R.id.text_news_4);
            holder.text_news_5 = (TextView) convertView.findViewById(R.id.text_news_5);
            holder.img_news = (ImageView) convertView.findViewById(R.id.img_news);

            holder.layout_video_img = (LinearLayout) convertView.findViewById(R.id.layout_video_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A missing "name" key shows an empty title.
        holder.text_news.setText(bean.get("name") == null ? "" : bean.get("name") + "");
        // The remaining labels are cleared and the pin marker hidden on every bind, so recycled
        // rows never keep text from an earlier item.
        holder.text_news_2.setText(channelName);
        holder.text_news_3.setText("");
        holder.text_news_4.setText("");
        holder.text_news_5.setText("");
        holder.text_news_1.setVisibility(View.GONE);

        // A missing or empty "picPath" hides the image
        // and no load is attempted.
        if (bean.get("picPath") == null || TextUtils.isEmpty(bean.get("picPath") + "")) {
            holder.img_news.setVisibility(View.GONE);
        } else {
            holder.img_news.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().loadImage(context, R.drawable.default_zhuanti, bean.get("picPath") + "", holder.img_news);
            // The scale type is set after the load starts, and it fits the whole image inside the
            // view rather than stretching it.
            holder.img_news.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView text_news_3;
        TextView text_news_4;
        TextView text_news;
        TextView text_news_1;//置顶
        TextView text_news_2;//频道
        TextView text_news_5;
        ImageView img_news;
        LinearLayout layout_video_img;
    }

}
