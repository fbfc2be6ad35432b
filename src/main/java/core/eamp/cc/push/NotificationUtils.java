/*
 * Builds and posts one notification per message after two opt-out checks. It picks a loud or a
 * silent channel by comparing the current time with a quiet-hours window held in global variables.
 * Each post takes a new id from a shared counter, so notifications stack instead of replacing one
 * another, and that id is also the request code of the notification's click PendingIntent.
 * cancelAllNotification removes every notification this app has posted.
 */
package core.eamp.cc.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import core.eamp.cc.base.constant.Constant;
import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StrUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * 通知栏消息。
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "eamp_push";
    private static final String CHANNEL_NAME = "消息通知";
    /** 免打扰时间段内的消息走这个不响铃、不振动的渠道 */
    private static final String QUIET_CHANNEL_ID = "eamp_push_quiet";
    private static final String QUIET_CHANNEL_NAME = "免打扰时段的消息";
    /**
     * The next notification id starts at 2000, rises by one per post under the class lock, and
     * starts again at 2000 in each new process.
     */
    private static int sNotifyId = 2000;

    /**
     * 发一条通知：map 中 title 为标题，content 为内容，sessionId（可无）随点击带给主界面。
     * 点击打开 EampPushSDK 设置的主界面。
     * 消息设置：关掉“新消息通知”(CommonSetting/pushTag)或“允许通知”(NOTICE_NEED 为 NO)时不发；
     * 免打扰时间段内(NOTICE_TIME_BUCKET_START ~ END，HH:mm，可跨零点)不响铃、不振动。
     */
    public static void sendCommonNotification(Context context, Map<String, Object> map, int smallIcon) {
        // Either opt-out ends the call before anything is built; a missing pushTag preference
        // counts as enabled.
        if ("NO".equals(DE.getGlobalVar(Constant.NOTICE_NEED))
                || !context.getSharedPreferences("CommonSetting", Context.MODE_PRIVATE).getBoolean("pushTag", true)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The quiet decision is made once and then reused for the channel, sound defaults and
        // priority, so all three agree.
        boolean quiet = isQuietTime(Calendar.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps that channel, and this call does not
            // change its importance afterwards.
            NotificationChannel channel = quiet
                    ? new NotificationChannel(QUIET_CHANNEL_ID, QUIET_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
                    : new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        String title = StrUtils.o2s(map.get("title"));
        String content = StrUtils.o2s(map.get("content"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, quiet ? QUIET_CHANNEL_ID : CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(quiet ? 0 : NotificationCompat.DEFAULT_ALL)
                .setPriority(quiet ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH);
        int notifyId;
        // Reading and incrementing under the class lock keeps ids unique when messages arrive on
        // several threads.
        synchronized (NotificationUtils.class) {
            notifyId = sNotifyId++;
        }
        if (!StrUtils.isBlank(EampPushSDK.getmMainActivity())) {
            Intent intent = new Intent();
            intent.setClassName(context, EampPushSDK.getmMainActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!StrUtils.isBlank(map.get("sessionId"))) {
                intent.putExtra("sessionId", StrUtils.o2s(map.get("sessionId")));
            }
            // FLAG_IMMUTABLE exists only from API 23. Distinct request codes stop
            // FLAG_UPDATE_CURRENT from overwriting an earlier notification's intent and its
            // sessionId.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, flags));
        }
        manager.notify(notifyId, builder.build());
    }

    /** 是否在免打扰时间段内：起止都设置了才算，起点含、终点不含；起点晚于终点时跨零点 */
    static boolean isQuietTime(Calendar now) {
        // Example: a start of 22:00 and an end of 07:00 give 1320 and 420. Because start is
        // greater than end, the window wraps past midnight: 23:30 (1410) and 06:59 (419) are
        // quiet, but 07:00 (420) is not.
        int start = minutes(DE.getGlobalVar(Constant.NOTICE_TIME_BUCKET_START));
        int end = minutes(DE.getGlobalVar(Constant.NOTICE_TIME_BUCKET_END));
        // An unset or unparsable bound gives -1, and equal bounds describe an empty window; in
        // each of these cases the time is never quiet.
        if (start < 0 || end < 0 || start == end) {
            return false;
        }
        int at = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return start < end ? at >= start && at < end : at >= start || at < end;
    }

    /**
     * Turns "HH:mm" into minutes since midnight, for example "08:30" gives 510. Null input, a
     * missing colon or non-digits throw and return -1. Values are not range-checked, so "25:00"
     * gives 1500.
     */
    private static int minutes(String hhmm) {
        try {
            String[] parts = hhmm.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Removes every notification this app has posted, not only the ones sent by
     * sendCommonNotification.
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
