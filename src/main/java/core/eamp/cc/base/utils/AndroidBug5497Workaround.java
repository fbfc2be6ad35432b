/*
 * Watches the layout passes of the activity's content child and resizes it by hand when the
 * visible window area shrinks or grows, such as when the soft keyboard opens or closes. The
 * listener added in the constructor keeps the instance alive, so assistActivity returns nothing.
 * If the content view has no child yet, it does nothing, so it must run after the layout is set.
 */
package core.eamp.cc.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 透明状态栏下 adjustResize 不生效时，软键盘弹出后手动把内容区的高度缩到可见区域。
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int statusBarHeight;

    public static void assistActivity(Activity activity, int statusBarHeight) {
        new AndroidBug5497Workaround(activity, statusBarHeight);
    }

    private AndroidBug5497Workaround(Activity activity, int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Without a child there is nothing to resize, and no listener is added.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Acts only when the visible height changes. The previous value starts at 0, so the first
        // layout pass always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard. Example:
            // with root 1920 and visible 1000, the difference 920 is over 480, so the height
            // becomes 1000 plus the status bar height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出：内容区只占可见部分（内容从状态栏下开始，所以加上状态栏高度）
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window not covered by system UI such as the keyboard.
        return r.bottom - r.top;
    }
}
