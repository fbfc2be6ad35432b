/*
 * Tracks whether any activity of the app is visible by counting started minus stopped activities,
 * and remembers the class name of the last activity to resume. It only sees events once it has
 * been registered as activity lifecycle callbacks on the Application.
 */
package core.eamp.cc.base.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台，以及当前显示的界面（完整类名）。
 */
public class LifeCycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Net count of started activities. Moving from one activity to another starts the new one
     * before the old one stops, so the count stays above zero during the switch.
     */
    private int startedCount = 0;
    /**
     * Empty until the first resume, and keeps the last resumed activity's name after it is paused
     * or the app goes to the background.
     */
    private String curActivty = "";

    public boolean isForeground() {
        return startedCount > 0;
    }

    public String getCurActivty() {
        return curActivty;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivty = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
