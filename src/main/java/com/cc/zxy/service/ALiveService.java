/*
 * Keeps the app in the foreground by showing an ongoing, silent notification each time the service
 * is created or started. When a start intent carries a non-zero int extra "type", the service
 * calls stopForeground(true) right after posting it, which removes the notification and leaves the
 * service running without foreground status. On API 26 and above, a notification channel whose id
 * is notifyId as a string ("11") is created first, and the notification is tied to that channel.
 */
package com.cc.zxy.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.velvavo.eamp.ccppp.R;

public class ALiveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be used through startService-style
        // starts.
        return null;
    }

    /**
     * Reassigned on every showForegroundNotification call. notifyId is used only to build the
     * channel id string "11"; the notification itself is posted with id 1.
     */
    private NotificationManager notificationManager;
    // Sets an ID for the notification, so it can be updated
    private int notifyId = 11;

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the "type" check, so every start puts the service back in the foreground,
        // including starts that then leave it.
        showForegroundNotification();
        if (intent != null) {
            int type = intent.getIntExtra("type", 0);
            if (type != 0) {
                // Any non-zero "type" (for example 1) removes the notification and drops
                // foreground status. A missing extra defaults to 0 and keeps it.
                stopForeground(true);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 显示前台服务通知
     */
    private void showForegroundNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 8等需要先创建渠道
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mutual = new NotificationChannel(
                    "" + notifyId, "政协云正在运行",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound keeps the channel silent even though its importance is
            // IMPORTANCE_DEFAULT.
            mutual.setSound(null, null);
            notificationManager.createNotificationChannel(mutual);
        }
        // id不能为0
        startForeground(1, getNotification());
    }

    private Notification getNotification() {
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("政协云正在为你保驾护航")
                .setSound(null, null);
        if (Build.VERSION.SDK_INT >= 26) {
            // Must match the channel id created above ("11"). On API 26 and above, a notification
            // without a valid channel is not shown.
            mBuilder.setChannelId("" + notifyId);
        }
        return mBuilder.build();
    }
}
