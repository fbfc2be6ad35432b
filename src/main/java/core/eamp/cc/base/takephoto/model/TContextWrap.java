/*
 * Wraps the Activity that PermissionManager checks permissions against and passes to
 * requestPermissions. It is created only through of and cannot be changed afterwards.
 */
package core.eamp.cc.base.takephoto.model;

import android.app.Activity;

/**
 * 申请权限所用的界面。
 */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
