/*
 * A TextView that applies a bold Chinese font loaded once from the assets and shared by every
 * instance through a static field. When the asset cannot be loaded, it falls back to the system
 * bold typeface.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 中文粗体 TextView：字体取自 assets/fonts/cn_w.ttf，只加载一次；没有该字体时用系统粗体。
 */
public class CNBoldTextView extends TextView {
    private static Typeface sTypeface;

    public CNBoldTextView(Context context) {
        this(context, null);
    }

    public CNBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CNBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the first view constructed loads the font. Later views reuse the cached typeface,
        // including the fallback if loading failed.
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/cn_w.ttf");
            } catch (RuntimeException e) {
                sTypeface = Typeface.DEFAULT_BOLD;
            }
        }
        setTypeface(sTypeface);
    }
}
