/*
 * Bezier-circle refresh header that, when built from XML, replaces the superclass paints with its
 * own and adds a fresh path. It sets a white background paint, a filled front paint and a 2 dp
 * stroked outline paint in one shared colour, then fixes the header behind the content at a 60 dp
 * minimum height. The single-argument constructor keeps the superclass defaults.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.SmartUtil;

public class MyBezierCircleHeader extends BezierCircleHeader {
    public MyBezierCircleHeader(Context context) {
        super(context);
    }
    public MyBezierCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinnerStyle = SpinnerStyle.FixedBehind;
        // 设置默认高度为 60dp
        setMinimumHeight(SmartUtil.dp2px(60));
        // 设置后背景颜色 白色
        mBackPaint = new Paint();
        mBackPaint.setColor(Color.WHITE);
        mBackPaint.setAntiAlias(true);
        // 默认前景背景
        mFrontPaint = new Paint();
        mFrontPaint.setColor(0xff2696ff);
        mFrontPaint.setAntiAlias(true);
        // 设置圆和动画颜色
        mOuterPaint = new Paint();
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setColor(0xff2696ff);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        mOuterPaint.setStrokeWidth(SmartUtil.dp2px(2));
        mPath = new Path();
    }
}
