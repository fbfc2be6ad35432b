/*
 * Subclass of the messaging module's CNTextView that adds nothing of its own. Each constructor
 * forwards its arguments unchanged, so this package can reference the same view.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 中文字体 TextView：与即时通讯模块的 CNTextView 共用同一实现（assets/fonts/cn.ttf）。
 */
public class CNTextView extends creator.eamp.cc.im.ui.view.CNTextView {

    public CNTextView(Context context) {
        super(context);
    }

    public CNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
