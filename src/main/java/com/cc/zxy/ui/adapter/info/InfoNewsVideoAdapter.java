/*
 * Binds news rows from a list of HomeNewsBean.DataBean into a RecyclerView and reports clicks to
 * an optional listener. The caller supplies the data with setDataList and then refreshes the
 * adapter. Each holder's layout is picked from the saved font-size level when it is created.
 * Binding greys titles the current user has already read, chooses fallback text for the title,
 * source and date, shortens view counts, and loads a cover image when one is given.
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

public class InfoNewsVideoAdapter extends RecyclerView.Adapter<InfoNewsVideoAdapter.MyViewHolder> {
    private String channelName;
    /**
     * Holds only the view most recently inflated in onCreateViewHolder; nothing else reads it.
     */
    private View inflater = null;
    private List<HomeNewsBean.DataBean> list = null;
    private Context context;

    /**
     * When true, binding hides the channel label on every row.
     */
    private boolean isSecond = false;

    public InfoNewsVideoAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(List<HomeNewsBean.DataBean> list, String channelName, boolean isSecond) {
        this.list = list;
        this.channelName = channelName;
        this.isSecond = isSecond;
    }


    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    private OnItemClickListener onItemClickListener = null;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The font level is read each time a holder is created, so holders made before the level
        // changed keep their old layout until they are discarded.
        SharedPreferences sp = context.getSharedPreferences("TextFontSize", Context.MODE_PRIVATE);
        int lv = sp.getInt("lv", 1);
        if (lv > 3) {//字体级别大于3时使用另一布局
            inflater = LayoutInflater.from(context).inflate(R.layout.item_info_news_video2, parent, false);
        } else {
            inflater = LayoutInflater.from(context).inflate(R.layout.item_info_news_video, parent, false);
        }

        return new MyViewHolder(inflater);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The list must have been set through setDataList before binding; getItemCount reports 0
        // while it is null, so no row is bound until then.
        final HomeNewsBean.DataBean bean = list.get(position);
        //判断是否已阅读
        String userId = DE.getUserId();
        SharedPreferences sp = context.getSharedPreferences("infoNewsRead", Context.MODE_PRIVATE);
        // Read history is stored per user as a JSON object under the user id; when nothing is
        // stored the title colour is not set here.
        String jsonArr = sp.getString(userId, "");

        if (!TextUtils.isEmpty(jsonArr)) {
            Map<String, String> map = (Map<String, String>) JSON.parseObject(jsonArr, Map.class);
            // Keys are "channelId-documentId" with ".0" stripped, so channelId 12.0 and documentId
            // "345.0" become "12-345"; a found key greys the title.
            if (map.containsKey((int) bean.getChannelId() + "-" + bean.getDocumentId().replace(".0", ""))) {
                holder.text_news.setTextColor(Color.parseColor("#9E9E9E"));
            } else {
                holder.text_news.setTextColor(context.getResources().getColor(R.color.grid_item_gray));
            }
        }

        // An empty title falls back to the subtitle, and an empty source falls back to the source
        // name.
        holder.text_news.setText(TextUtils.isEmpty(bean.getTitle()) ? bean.getSubtitle() : bean.getTitle());
        holder.text_news_2.setText(TextUtils.isEmpty(bean.getChannelName()) ? "" : bean.getChannelName());
        holder.text_news_3.setText(TextUtils.isEmpty(bean.getDocSource()) ? bean.getDocsourceName() : bean.getDocSource());
        // The date comes from time first, then docwtime, and is blank when neither is present.
        if (bean.getTime() != null) {
            holder.text_news_4.setText(DateUtil.getDateStringByDateStringNOYearNOTime(bean.getTime()));
        } else if (bean.getDocwtime() != null) {
            holder.text_news_4.setText(DateUtil.timeToDateToString(bean.getDocwtime()));
        } else {
            holder.text_news_4.setText("");
        }
        String viewCount = TextUtils.isEmpty(bean.getViewCount()) ? "0" : bean.getViewCount().replace(".0", "");
        // Counts longer than four characters drop their last four digits and gain the 万 suffix, so
        // "123456" becomes "12万"; "9999" stays as it is.
        viewCount = viewCount.length() > 4 ? viewCount.substring(0, viewCount.length() - 4) + "万" : viewCount;
        holder.text_news_5.setText(viewCount);

        // Values such as "1.0" are normalised to "1"; only "1" shows the pinned label.
        String istop_ = TextUtils.isEmpty(bean.getIsTop()) ? "0" : bean.getIsTop().replace(".0", "");  //置顶
        if ("1".equals(istop_)) {
            holder.text_news_1.setVisibility(View.VISIBLE);
        } else {
            holder.text_news_1.setVisibility(View.GONE);
        }

        if (isSecond) {
            holder.text_news_2.setVisibility(View.GONE);
        }

        //加载图片
        if (TextUtils.isEmpty(bean.getExt_1())) {
            holder.img_news.setVisibility(View.GONE);
        } else {
            holder.img_news.setVisibility(View.VISIBLE);
            holder.img_news.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.getInstance().loadImage(context, R.drawable.default_list, bean.getExt_1(), holder.img_news);
        }

        // The title is measured in pixels with the view's own paint; unless that width is greater
        // than the view's current width while no image is shown, a trailing newline is added to
        // the title.
        TextPaint paint = holder.text_news.getPaint();
        paint.setTextSize(holder.text_news.getTextSize());
        int size = (int) paint.measureText(holder.text_news.getText().toString());
        if (size > holder.text_news.getWidth() && holder.img_news.getVisibility() != View.VISIBLE) {
            holder.text_news.getText();
        } else {
            holder.text_news.setText(holder.text_news.getText() + "\n");
        }

        // Both clickable areas report the position captured at bind time and pass the clicked
        // view, so the listener can tell them apart.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.layout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        CNTextView text_news_3;
        CNTextView text_news_4;
        TextView text_news;
        CNTextView text_news_1;//置顶
        CNTextView text_news_2;//频道
        CNTextView text_news_5;
        ImageView img_news;

        TextView text_news_video;
        CNTextView text_news_3_video;
        CNTextView text_news_4_video;
        CNTextView text_news_5_video;
        ImageView img_news_video;

        LinearLayout layout_video;
        LinearLayout layout;
        LinearLayout layout_video_img;

        /**
         * Looks up every child view once per holder so that binding does not search the view tree
         * again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            layout_video = (LinearLayout) itemView.findViewById(R.id.layout_video);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);

            text_news = (TextView) itemView.findViewById(R.id.text_news);
            text_news_1 = (CNTextView) itemView.findViewById(R.id.text_news_1);
            text_news_2 = (CNTextView) itemView.findViewById(R.id.text_news_2);
            text_news_3 = (CNTextView) itemView.findViewById(R.id.text_news_3);
            text_news_4 = (CNTextView) itemView.findViewById(R.id.text_news_4);
            text_news_5 = (CNTextView) itemView.findViewById(R.id.text_news_5);
            img_news = (ImageView) itemView.findViewById(R.id.img_news);

            text_news_video = (TextView) itemView.findViewById(R.id.text_news_video);
            text_news_3_video = (CNTextView) itemView.findViewById(R.id.text_news_3_video);
            text_news_4_video = (CNTextView) itemView.findViewById(R.id.text_news_4_video);
            text_news_5_video = (CNTextView) itemView.findViewById(R.id.text_news_5_video);
            img_news_video = (ImageView) itemView.findViewById(R.id.img_news_video);

            layout_video_img = (LinearLayout) itemView.findViewById(R.id.layout_video_img);
        }
    }

}
