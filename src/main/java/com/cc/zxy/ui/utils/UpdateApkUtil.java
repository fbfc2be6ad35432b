/*
 * Downloads an APK from a URL and opens the system installer for it. update first requests
 * external-storage write permission through AndPermission. If it is denied, only a toast is shown.
 * If it is granted, downloadApk streams the file on a new thread into a folder under external
 * storage and reports whole-number percentages to the optional listener. installAPk then opens the
 * saved file with an ACTION_VIEW intent. Any exception during download or install shows a toast
 * and prints the stack trace.
 */
package com.cc.zxy.ui.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import core.eamp.cc.base.utils.DateUtil;
import core.eamp.cc.base.utils.StorageEngine;
import core.eamp.cc.base.utils.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UpdateApkUtil {
    /**
     * Read chunk of 10 KB; each read writes at most this many bytes.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Returns at once, because the permission request and the download both finish asynchronously.
     */
    public static void update(Context context, String url, UpdateProgressListener updateProgressListener) {
        checkBeforeDownloadApk(context, url, updateProgressListener);
    }

    private static void checkBeforeDownloadApk(final Context context, final String downloadUrl, final UpdateProgressListener progressListener) {
        AndPermission.with(context)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int i, List<String> list) {
                        downloadApk(context, downloadUrl, progressListener);
                    }

                    @Override
                    public void onFailed(int i, List<String> list) {
                        ToastManager.getInstance(context).showToast("未获存储权限,请到设置里面授予");
                    }
                })
                .start();
    }

    /**
     * Network and file I/O run on a separate thread, so the listener's progress callback is
     * invoked on that thread too.
     */
    private static void downloadApk(final Context context, final String urlApk, final UpdateProgressListener progressListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url = new URL(urlApk);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    // Content length is -1 when the server sends none; progress then stays at 0,
                    // but the file is still downloaded.
                    long length = connection.getContentLength();
                    long downloadedLength = 0;
                    inputStream = connection.getInputStream();
                    File path = new File(StorageEngine.getExternalPath() + File.separator + "Dabie");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The file name is the current date-time text followed by the URL's last path
                    // segment, so a URL ending in /app.apk gives <date-time>app.apk.
                    String fileName = DateUtil.getCurrentDateTime1() + urlApk.substring(urlApk.lastIndexOf("/") + 1, urlApk.length());
                    String filePath = path + "/" + fileName;
                    File file = new File(filePath);
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int readLength = 0;
                    int oldProgress = 0;
                    while ((readLength = inputStream.read(buffer)) != -1) {
                        downloadedLength += readLength;
                        fileOutputStream.write(buffer, 0, readLength);
                        // The percentage is computed in long arithmetic, multiplying before
                        // dividing. For example, 2,500,000 of 5,000,000 bytes gives 250,000,000 /
                        // 5,000,000 = 50.
                        int newProgress = length > 0 ? new Long(100 * downloadedLength / length).intValue() : oldProgress;
                        // The listener fires once per change of the whole percentage, not once per
                        // chunk.
                        if (newProgress != oldProgress) {
                            Message message = Message.obtain();
                            if (null != progressListener)
                                progressListener.progress(newProgress);
                            oldProgress = newProgress;
                        }
                    }
                    installAPk(context, filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.getInstance(context).showToast("更新失败！");
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {

                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {

                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void installAPk(Context context, String apkPathName) {
        try {
            File apkFile = new File(apkPathName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            // From API 24 on, the file is exposed through a FileProvider content URI with
            // authority "<package>.fileprovider", which the manifest must declare, and read
            // permission is granted to the installer. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", apkFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastManager.getInstance(context).showToast("更新失败！");
            e.printStackTrace();
        }
    }

    /**
     * Receives the whole download percentage on the download thread.
     */
    public interface UpdateProgressListener {
        void progress(int progress);
    }
}
