/*
 * A font size picker laid out vertically. The top row shows a small "A" on the left and a large
 * "A" on the right, with a ProgressView slider beneath it. setListener and setTextLv only forward
 * to the slider. A touch on the slider reports the chosen level through the listener. setTextLv
 * moves the marker without calling the listener.
 */
package com.cc.zxy.ui.views.textfont;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavo.eamp.ccppp.R;

public class FontChangeView extends LinearLayout {

    private Context mContext;
    public TextView normalTextView;
    private ProgressView progressView;

    public FontChangeView(Context context) {
        this(context, null);
    }

    public FontChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so all child views exist as soon as the object is built.
     */
    public FontChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void setListener(ProgressView.OnTextSizeListener listener) {

        if (progressView != null) {
            progressView.setOnTextSizeListener(listener);
        }
    }

    private void initView() {
        setOrientation(VERTICAL);

        /**  容器 */
        FrameLayout largeTextLayout = new FrameLayout(mContext);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.topMargin = getResources().getDimensionPixelSize(R.dimen.progress_layout_top_margin);
        layoutParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.progress_layout_left_margin);
        // The right margin reuses the left margin dimension, so the row is inset equally on both
        // sides.
        layoutParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.progress_layout_left_margin);
        addView(largeTextLayout, layoutParam);
        /** 第2个文本 */
        TextView tvLarge = new TextView(mContext);
        tvLarge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        String mTvLarge = "A";
        tvLarge.setText(mTvLarge);
        tvLarge.setTextColor(Color.BLACK);

        // The large label has a fixed height from a dimension. The wrap_content frame takes its
        // height from it, and the small label is centered vertically within that height.
        FrameLayout.LayoutParams tvLargeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.progress_layout_large_text_height));
        tvLargeParams.gravity = Gravity.RIGHT;
        largeTextLayout.addView(tvLarge, tvLargeParams);

        /** 第3个文本 */
        TextView tvSmall = new TextView(mContext);
        tvSmall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        String mTvSmall = "A";
        tvSmall.setText(mTvSmall);
        tvSmall.setTextColor(Color.BLACK);

        FrameLayout.LayoutParams tvSmallParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // No horizontal gravity is set, so this label stays at the left edge of the frame.
        tvSmallParams.gravity = Gravity.CENTER_VERTICAL;
        largeTextLayout.addView(tvSmall, tvSmallParams);

        /** 可移动的移动条*/
        progressView = new ProgressView(mContext);
        final LayoutParams progressParam = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.progress_layout_height));
        // ProgressView subtracts this same progress_layout_progress_left_margin when it turns a
        // touch X into a level. Changing this margin means changing it there too.
        progressParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.progress_layout_progress_left_margin);
        progressParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.progress_layout_progress_left_margin);
        progressParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.progress_layout_progress_bottom_margin);
        addView(progressView, progressParam);
    }


    public void setTextLv(Integer lv) {
        if (progressView != null) {
            progressView.setLv(lv);
        }
    }
}
