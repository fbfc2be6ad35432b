/*
 * A single tab for PagerTabLayout. It inflates a layout holding a text label and an indicator
 * image. Two methods switch it between a normal look (indicator hidden, unchoose color,
 * text_size_15) and a selected look (indicator shown, tablayout color, text_size_16).
 */
package com.cc.zxy.ui.views.tabView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.eamp.cc.db.R;

public class PagerTabCell extends LinearLayout {

    private Context context;
    private ImageView ivIndicator;
    private TextView cellTv;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getResources() works
     * here and both colors are ready before initView.
     */
    private int color_tv_normal = getResources().getColor(R.color.eamp_tablayout_unchoose_text);
    private int color_tv_selected = getResources().getColor(R.color.eamp_tablayout_text);

    public PagerTabCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public PagerTabCell(Context context) {
        this(context, null);
    }

    public PagerTabCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // The layout is inflated with no parent, so the root layout params from its XML are
        // dropped.
        View view = LayoutInflater.from(context).inflate(com.velvavo.eamp.ccppp.R.layout.layout_pager_tab_cell, null, false);
        // A width of 0 with weight 1 gives each cell an equal share of a horizontal LinearLayout.
        // PagerTabLayout adds cells without params, so these params are the ones used.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        cellTv = view.findViewById(com.velvavo.eamp.ccppp.R.id.tv_pager_cell_text);
        ivIndicator = view.findViewById(com.velvavo.eamp.ccppp.R.id.iv_pager_cell_indicator);
        setOrientation(VERTICAL);
        setLayoutParams(lp);
        addView(view);
    }

    public void setTabText(String tabText) {
        cellTv.setText(tabText);
    }

    public void setViewsNormal() {
        ivIndicator.setVisibility(INVISIBLE);
        cellTv.setTextColor(color_tv_normal);
        // The size is passed as COMPLEX_UNIT_PX because getDimensionPixelSize has already
        // converted the dimension to pixels.
        cellTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(com.velvavo.eamp.ccppp.R.dimen.text_size_15));
    }

    public void setViewsSelected() {
        ivIndicator.setVisibility(VISIBLE);
        cellTv.setTextColor(color_tv_selected);
        cellTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.velvavo.eamp.ccppp.R.dimen.text_size_16));
    }
}
