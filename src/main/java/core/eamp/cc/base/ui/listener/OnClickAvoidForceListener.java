/*
 * Click listener base class that passes a click on to onClickAvoidForce only when at least 500 ms
 * have gone by since the last accepted click.
 */
package core.eamp.cc.base.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：两次点击间隔不足 MIN_CLICK_DELAY_TIME 时，后一次忽略。
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at minus the delay lets the first click through, since elapsedRealtime is never
     * negative.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Ignored clicks do not move this mark. With clicks at 1000, 1300 and 1500 ms, the
            // first and third run.
            lastClickTime = now;
            onClickAvoidForce(v);
        }
    }

    public abstract void onClickAvoidForce(View v);
}
