/*
 * Keeps a single long timestamp in one private SharedPreferences file so it survives a service or
 * process restart, and forwards startAllService to EampPushSDK.
 */
package core.eamp.cc.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送服务的共用记录：最近一次持锁（保持唤醒）的时间保存在偏好设置中，服务重建后仍可读到。
 */
public class MqttServiceHelp {
    private static final String PREFS = "core_push";
    private static final String KEY_LAST_LOCK_TIME = "lastLockTime";

    public static void setLastLockTime(long time, Context context) {
        // apply() updates the in-memory copy at once and writes it to disk in the background.
        prefs(context).edit().putLong(KEY_LAST_LOCK_TIME, time).apply();
    }

    /**
     * 没有记录时为 0。
     */
    public static long getLastLockTime(Context context) {
        return prefs(context).getLong(KEY_LAST_LOCK_TIME, 0);
    }

    public static void startAllService(Context context) {
        EampPushSDK.startAllService(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
