/*
 * Stand-in for com.labo.kaji.relativepopupwindow.RelativePopupWindow, which no reachable registry
 * serves: a PopupWindow shown at a place relative to an anchor view.
 * showOnAnchor(anchor, vertPos, horizPos): vertPos 0 = centred on the anchor, 1 = above it,
 * 2 = below it; horizPos 0 = centred on the anchor, 1 = to its left, 2 = to its right.
 */
package com.labo.kaji.relativepopupwindow;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    private static final int ABOVE = 1;
    private static final int BELOW = 2;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    public RelativePopupWindow() {
        super();
    }

    /**
     * Any vertPos or horizPos other than 1 or 2 is drawn centred here. The library's positions
     * that line the popup up with an edge of the anchor (ALIGN_TOP, ALIGN_BOTTOM, ALIGN_LEFT,
     * ALIGN_RIGHT) have no case of their own.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        if (content == null) {
            return;
        }
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        content.measure(specFor(getWidth(), screenWidth), specFor(getHeight(), screenHeight));
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
            width = screenWidth;
        }

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x;
        if (horizPos == LEFT) {
            x = location[0] - width;
        } else if (horizPos == RIGHT) {
            x = location[0] + anchor.getWidth();
        } else {
            x = location[0] + (anchor.getWidth() - width) / 2;
        }
        int y;
        if (vertPos == ABOVE) {
            y = location[1] - height;
        } else if (vertPos == BELOW) {
            y = location[1] + anchor.getHeight();
        } else {
            y = location[1] + (anchor.getHeight() - height) / 2;
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static int specFor(int size, int screen) {
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }
}
