/*
 * A ProgressBar subclass that adds no behaviour of its own: each of its three constructors passes
 * its arguments straight to the matching ProgressBar constructor, so XML inflation and styles work
 * exactly as they do for ProgressBar.
 */
package creator.eamp.cc.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 视频消息上的环形进度（下载或上传中）；环形进度的绘制与 setProgress 等由 ProgressBar 提供。
 */
public class RingProgressBar extends ProgressBar {

    public RingProgressBar(Context context) {
        super(context);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
