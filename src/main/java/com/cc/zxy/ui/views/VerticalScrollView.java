/*
 * A ScrollView that stops intercepting a gesture once its horizontal travel exceeds its vertical
 * travel, so children that scroll horizontally keep receiving the touch stream.
 */
package com.cc.zxy.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on every ACTION_DOWN so totals never carry over from the previous gesture.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Each step's absolute distance is added up since ACTION_DOWN: moves of (+5,+2)
                // then (-5,+3) give x 10 and y 5, so back-and-forth motion still counts and the
                // children keep the event.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Mostly horizontal movement: leave the event to the children
                if(xDistance > yDistance){
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
