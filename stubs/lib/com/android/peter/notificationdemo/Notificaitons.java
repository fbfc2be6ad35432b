/*
 * Stand-in for com.android.peter.notificationdemo.Notificaitons, a local module of the original
 * build that no registry serves: removes the app's playback / read-aloud notification (the one
 * under NOTIFICATION_ID) when the playing ends. Nothing in this build posts that notification yet,
 * so the removal finds nothing to remove.
 */
package com.android.peter.notificationdemo;

import android.app.NotificationManager;

public class Notificaitons {

    /** 播放通知的 id */
    private static final int NOTIFICATION_ID = 0x5eed;

    private static Notificaitons instance;

    private Notificaitons() {
    }

    public static synchronized Notificaitons getInstance() {
        if (instance == null) {
            instance = new Notificaitons();
        }
        return instance;
    }

    /** 移除播放通知 */
    public void sendDeleteNotification(NotificationManager notificationManager) {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
