/*
 * Shows the user's saved items as a RecyclerView list of maps. Each row has a title, a source, the
 * date it was saved and an optional logo. Tapping a row opens either the news detail web page or
 * the general web page, chosen by the item's type and URL. The delete button passes the item's
 * infoId back to the hosting MyCollectionActivity. Because of that cast, the Activity given to the
 * constructor must be that class.
 */
package com.cc.zxy.ui.adapter.info;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.zxy.bean.HomeNewsBean;
import com.cc.zxy.ui.activity.personal.MyCollectionActivity;
import com.cc.zxy.ui.activity.webview.EampWebActivity;
import com.cc.zxy.ui.activity.webview.InformationWebViewActivity;
import com.velvavo.eamp.ccppp.R;
import com.makeramen.roundedimageview.RoundedImageView;

import core.eamp.cc.base.ui.listener.OnClickAvoidForceListener;
import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.MyViewHolder> {
    private View inflater = null;
    /**
     * Held by reference and never copied, so changes the caller makes show up after the adapter is
     * notified.
     */
    private List<Map<String, Object>> list;

    private Activity context;

    public MyCollectionAdapter(Activity context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(context).inflate(R.layout.item_mycollection, parent, false);
        return new MyViewHolder(inflater);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Map<String, Object> dataBean = list.get(position);
        holder.text_news.setText(dataBean.get("infoTitle") + "");
        holder.text_user.setText(StrUtils.o2s(dataBean.get("source")) + "");
        String createTime = dataBean.get("createTime") + "";
        // createTime may arrive as a double in exponent form. BigDecimal turns "1.6E12" into
        // "1600000000000" so Long.valueOf can parse it. A missing value leaves the time blank;
        // a fraction such as "1.5" throws NumberFormatException.
        if (dataBean.get("createTime") == null) {
            holder.text_time.setText("");
        } else {
            BigDecimal org = new BigDecimal(createTime);
            String data = org.toPlainString();
            // The pattern is applied in the device's default time zone, so the displayed day
            // depends on where the device is.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            Date d = new Date(Long.valueOf(data));
            String dateNowStr = format.format(d);
            holder.text_time.setText("收藏时间：" + dateNowStr);
        }
        // A null pic, or one whose text is empty, hides the logo; otherwise it loads with the app
        // logo as placeholder.
        if (dataBean.get("pic") == null || TextUtils.isEmpty(dataBean.get("pic") + "")) {
            holder.img_logo.setVisibility(View.GONE);
        } else {
            holder.img_logo.setVisibility(View.VISIBLE);
            holder.img_logo.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtil.getInstance().loadImage(context, R.drawable.logo, dataBean.get("pic") + "", holder.img_logo);
        }

        holder.layout_collection.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent intent = new Intent();
                String url = dataBean.get("url") + "";
                intent.putExtra("title", dataBean.get("infoTitle") + "");
                intent.putExtra("url", url);

                //判断type
                if (!url.contains("news.portal.example") && "outlink".equals(StrUtils.o2s(dataBean.get("type")).toLowerCase())) {
                    HomeNewsBean.DataBean newsBean = new HomeNewsBean.DataBean();
                    newsBean.setDoctype(1.0);
                    newsBean.setDocumentId(dataBean.get("infoId") + "");
                    newsBean.setType(0.0);
                    newsBean.setDetailUrl(url);
                    newsBean.setTitle(dataBean.get("infoTitle") + "");
                    intent.putExtra("newsBean", newsBean);
                    intent.setClass(context, InformationWebViewActivity.class);
                } else {
                    if (url.startsWith("file:")) {
                        if (url.contains("/#/")) {
                            intent.putExtra("url", "file:///android_asset/index.html?" + url.substring(url.indexOf("/#/")));
                        }
                    }
                    intent.setClass(context, EampWebActivity.class);  //进入webView页面
                }
                // Started for a result with request code 1001, so the hosting activity receives
                // control back when the page closes.
                context.startActivityForResult(intent, 1001);
            }
        });

        // Removing an item is handed to the activity by infoId; this adapter does not change its
        // own list.
        holder.delete.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                ((MyCollectionActivity) context).cancelCollection(dataBean.get("infoId") + "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text_news;
        TextView text_user;
        TextView text_time;

        Button delete;
        RoundedImageView img_logo;
        LinearLayout layout_collection;

        public MyViewHolder(View itemView) {
            super(itemView);
            text_news = (TextView) itemView.findViewById(R.id.text_news);
            text_user = (TextView) itemView.findViewById(R.id.text_user);
            text_time = (TextView) itemView.findViewById(R.id.text_time);

            img_logo = (RoundedImageView) itemView.findViewById(R.id.img_logo);

            delete = (Button) itemView.findViewById(R.id.delete);


            layout_collection = (LinearLayout) itemView.findViewById(R.id.layout_collection);
        }
    }

}
