/*
 * A date picker widget for use inside scrolling containers. While a finger is down on it, it asks
 * its parents to stop intercepting touches, so an enclosing scroll view does not take over drags
 * meant for the picker.
 */
package creator.eamp.cc.reactnative.datetime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class ScrollableDatePicker extends android.widget.DatePicker {
    public ScrollableDatePicker(Context context) {
        super(context);
    }

    public ScrollableDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ViewParent view = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The request travels up the whole parent chain and lasts until it is cleared on
                // ACTION_UP.
                view.requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                view.requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning false means this view never intercepts the gesture itself, so its inner
        // controls still get every event.
        return false;
    }
}
