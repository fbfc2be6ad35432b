/*
 * TextView whose constructors all lead to the three-argument one, which applies a font from the
 * app assets and shares it through OtherFontUtil.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用中文字体（assets/fonts/cn.ttf）的 TextView；字体只加载一次，保存在 OtherFontUtil 中共用。
 */
public class CNTextView extends TextView {

    public CNTextView(Context context) {
        this(context, null);
    }

    public CNTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the default TextView styling for views inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CNTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        OtherFontUtil fontUtil = OtherFontUtil.getInstance();
        // Only the first view to get here loads the font file; later views reuse the stored
        // Typeface.
        if (fontUtil.getTypeface() == null) {
            fontUtil.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/cn.ttf"));
        }
        setTypeface(fontUtil.getTypeface());
    }
}
