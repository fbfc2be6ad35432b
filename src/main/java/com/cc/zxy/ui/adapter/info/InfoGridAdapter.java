/*
 * Fills a grid of channel entries from a list of maps, each read through the keys "name",
 * "logoUrl" and "stype". getView reuses a tagged ViewHolder, sets the title and logo, and styles a
 * follow button from the stype value. flag, fixed at construction, decides whether that button
 * appears at all. Logo and button taps are wrapped in LogoClick and BtnClick, which forward the
 * row position to whichever listener is set when the click happens.
 */
package com.cc.zxy.ui.adapter.info;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.zxy.listener.OnClickAvoidForceListener;
import com.velvavo.eamp.ccppp.R;

import core.eamp.cc.base.utils.GlideUtil;
import core.eamp.cc.base.utils.StrUtils;

import java.util.List;
import java.util.Map;

public class InfoGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<Map<String, Object>> list = null;
    /**
     * A value of 0 hides the follow button and gives each row a white background; any other value
     * shows the button.
     */
    private int flag;
    public InfoGridAdapter(Context context, int flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
    }

    /**
     * Stores the reference only; callers must call notifyDataSetChanged to redraw.
     */
    public void setDataList(List<Map<String, Object>> value) {
        list = value;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the map; the row data is reached through getList().
        return position;
    }

    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void btnClick(int position);
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    private LogoClickListener logoClickListener;

    public interface LogoClickListener {
        void logoClick(int position);
    }

    public void setLogoClickListener(LogoClickListener logoClickListener) {
        this.logoClickListener = logoClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final int p = position;
        Map<String, Object> objectMap = list.get(p);
        // String concatenation turns a missing key into the text "null" instead of throwing.
        final String title = "" + objectMap.get("name");
        final String logo = "" + objectMap.get("logoUrl");

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_gridview, null);
            holder = new ViewHolder();
            holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            holder.text_button = (TextView) convertView.findViewById(R.id.text_button);
            holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(flag==0) {
            holder.text_button.setVisibility(View.GONE);
            convertView.setBackgroundResource(core.eamp.cc.db.R.color.white);
        }else{
            holder.text_button.setVisibility(View.VISIBLE);
        }
        String text;
        // stype is converted by StrUtils.o2i. A value of 0 gives the blue outline with "+关注"; any
        // other value, such as 1, gives the gray "已关注" style.
        int type = StrUtils.o2i(objectMap.get("stype")).intValue();
        // 关注
        if (type == 0) {
            holder.text_button.setTextAppearance(context, R.style.style_dingyue_blue);
            holder.text_button.setBackgroundResource(R.drawable.shape_outline_blue);
            text = "+关注";
        } else {
            holder.text_button.setTextAppearance(context, R.style.style_dingyue_gray);
            holder.text_button.setBackgroundResource(R.drawable.shape_outline_gray);
            text = "已关注";
        }

        holder.text_title.setText(title);
        holder.text_button.setText(text);
        GlideUtil.getInstance().loadImage(this.context, R.drawable.logo,logo, holder.img_logo);
        // The typeface is created from the assets file again on every bind.
        holder.text_button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/cn_default.ttf"));
        // New listener objects are made on each bind so they carry this row's position p.
        holder.img_logo.setOnClickListener(new LogoClick(p));
        holder.text_button.setOnClickListener(new BtnClick(p));
        return convertView;
    }

    /**
     * Fixes the position at construction. onClickAvoidForce forwards it to logoClickListener if
     * one is set.
     */
    public class LogoClick extends OnClickAvoidForceListener {

        private int position;

        public LogoClick(int position) {
            this.position = position;
        }


        @Override
        public void onClickAvoidForce(View v) {

            if (logoClickListener != null) {
                logoClickListener.logoClick(position);
            }
        }
    }

    /**
     * Works like LogoClick, but for the follow button, and forwards to btnClickListener.
     */
    public class BtnClick extends OnClickAvoidForceListener {

        private int position;

        public BtnClick(int position) {
            this.position = position;
        }


        @Override
        public void onClickAvoidForce(View v) {

            if (btnClickListener != null) {
                btnClickListener.btnClick(position);
            }
        }
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView text_title;
        TextView text_button;
        ImageView img_logo;

        ViewHolder() {

        }
    }
}
