/*
 * Downloads one file through the system DownloadManager when a client binds with a "download_url"
 * extra, and saves it in the public Downloads folder. Progress comes from a content observer on
 * the downloads provider. Each change re-queries the enqueued row and reports bytes so far over
 * total as a fraction from 0 to 1. A receiver for the download-complete broadcast reports 2. The
 * bound client reaches the service through DownloadBinder and must call setOnProgressListener;
 * until it does, progress and completion are dropped rather than queued. onDestroy unregisters the
 * observer and the receiver.
 */
package com.meltano.c2.mobile.modules.fileManager.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 后台下载服务：绑定时按 Intent 中的 "download_url" 交给系统 DownloadManager 下载到公共下载目录，
 * 下载中回调进度（0~1），下载完成回调 2
 */
public class DownloadService extends Service {

    private DownloadManager downloadManager;
    /**
     * -1 means nothing has been enqueued. The completion receiver compares each broadcast id
     * against this value, so completions of other downloads are ignored.
     */
    private long downloadId = -1;
    private OnProgressListener onProgressListener;
    private DownloadObserver downloadObserver;
    private BroadcastReceiver completeReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Without the extra nothing is enqueued, but a binder is still returned.
        String url = intent.getStringExtra("download_url");
        if (url != null) {
            startDownload(url);
        }
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        super.onDestroy();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    private void startDownload(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is the URL's last path segment, so a URL ending in /a/report.pdf saves as
        // Downloads/report.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);

        // The handler is on the main looper, so updateProgress and the listener run on the main
        // thread.
        downloadObserver = new DownloadObserver(new Handler(Looper.getMainLooper()));
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);

        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion is reported as 2, outside the 0 to 1 progress range, so a single
                // float callback carries both kinds of event.
                if (id == downloadId && onProgressListener != null) {
                    onProgressListener.onProgress(2);
                }
            }
        };
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 查询已下载比例并回调
     */
    private void updateProgress() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                long sofar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // A total of 0 or less skips the callback, which also avoids dividing by zero. The
                // float cast keeps the fraction: 512 of 2048 bytes reports 0.25.
                if (total > 0 && onProgressListener != null) {
                    onProgressListener.onProgress((float) sofar / total);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private class DownloadObserver extends ContentObserver {

        DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }

    public class DownloadBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * 下载进度回调，fraction 为 0~1，完成时为 2
     */
    public interface OnProgressListener {

        void onProgress(float fraction);
    }
}
