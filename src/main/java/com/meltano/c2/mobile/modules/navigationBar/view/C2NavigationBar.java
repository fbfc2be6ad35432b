/*
 * Builds a bar in code with three children: a single-line title centered in the bar, and two
 * horizontal button rows pinned to the left and right edges. Each row lays its buttons out left to
 * right in the order they were added. The class has a single two-argument constructor, the form
 * used when a view is inflated from XML or given explicit attributes. The title, its color and the
 * buttons are set after construction.
 */
package com.meltano.c2.mobile.modules.navigationBar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 顶部导航栏：居中标题，左右两侧可放按钮
 */
public class C2NavigationBar extends RelativeLayout {
    private TextView titleTextView;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    public C2NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        // Long titles are cut with an ellipsis on one line. The title is centered on the whole
        // bar, not on the space between the rows, so a long title can run under wide buttons. The
        // rows are added later and are drawn on top.
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTextView, titleParams);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Both rows fill the bar's height and center their buttons vertically.
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
    }

    /**
     * 标题
     */
    public void setText(String text) {
        titleTextView.setText(text);
    }

    /**
     * 标题颜色
     */
    public void setTintColor(int color) {
        // Recolors only the title; buttons keep their own text color.
        titleTextView.setTextColor(color);
    }

    public void addLeftButton(C2NavigationBarItem item) {
        // Each button fills the row's height and wraps its width.
        leftLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addRightButton(C2NavigationBarItem item) {
        rightLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
