/*
 * Makes a ListView report the full height of all its rows, so a parent sees its whole content
 * height instead of a scrolling window.
 */
package creator.eamp.cc.sign.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //重写onMeasure方法，使列表按全部内容高度展开
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so MAX_VALUE>>2 is the largest size that
        // fits; AT_MOST lets ListView measure every row and add their heights together.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
    }
}
