/*
 * Starts an activity from another activity, optionally copying a bundle of extras into the intent.
 */
package com.cc.zxy.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 打开界面；启动服务沿用 core 的 IntentUtil。
 */
public class IntentUtil extends core.eamp.cc.base.utils.IntentUtil {

    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
