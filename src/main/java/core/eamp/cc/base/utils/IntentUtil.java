/*
 * Starts a service while respecting the Android 8.0 background limits, and checks whether the
 * app's own process is in the foreground.
 */
package core.eamp.cc.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

public class IntentUtil {

    /**
     * 启动一个Service
     *
     * <p>
     * 要求前台启动时，在8.0及以上以前台服务方式开启
     * </p>
     */
    public static ComponentName startService(Intent service, Context context, boolean asForeground) {
        if (context == null) return null;
        // 如果要求前台启动或当前在后台
        if (asForeground || isBackground(context)) {
            // 兼容8.0后台
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && asForeground) {
                // Reached only when asForeground is true on 8.0 and later; the started service
                // must then call startForeground promptly.
                return context.startForegroundService(service); //以前台方式启动
            }
            // 启动服务
            try {
                return context.startService(service);
            } catch (IllegalStateException e) {
                // On 8.0 and later, a background startService throws IllegalStateException, which
                // is reported here as null.
                return null; //不能在后台开启service
            }
        }
        return context.startService(service);
    }

    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Matches only the process named after the package, and any importance other than
                // FOREGROUND counts as background; no list or no match gives false.
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
