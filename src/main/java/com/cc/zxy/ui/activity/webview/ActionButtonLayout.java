/*
 * A RelativeLayout that handles its own touches only while shown: until setShow(true) is called,
 * onTouchEvent returns false without passing the event to RelativeLayout, so the touch is not
 * consumed here.
 */
package com.cc.zxy.ui.activity.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ActionButtonLayout extends RelativeLayout {
    private boolean isShow = false;

    public ActionButtonLayout(Context context) {
        super(context);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit evaluation means super.onTouchEvent runs only while isShow is true.
        return isShow && super.onTouchEvent(event);
    }
}
