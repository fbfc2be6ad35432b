package core.eamp.cc.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import core.eamp.cc.base.utils.StrUtils;

import java.util.Map;

/**
 * 通知栏消息。
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "eamp_push";
    private static final String CHANNEL_NAME = "消息通知";
    private static int sNotifyId = 2000;

    /**
     * 发一条通知：map 中 title 为标题，content 为内容，sessionId（可无）随点击带给主界面。
     * 点击打开 EampPushSDK 设置的主界面。
     */
    public static void sendCommonNotification(Context context, Map<String, Object> map, int smallIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        String title = StrUtils.o2s(map.get("title"));
        String content = StrUtils.o2s(map.get("content"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        int notifyId;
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
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, flags));
        }
        manager.notify(notifyId, builder.build());
    }

    public static void cancelAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
