/*
 * Downloads a file described in a React Native map and reports progress, completion with a result
 * map, or failure to a listener. It either hands the file to Android's DownloadManager or streams
 * it with OkHttp into the app's external Documents folder or the cache download folder;
 * downloadFile picks the path from dirMode. System downloads are keyed by their DownloadManager id
 * in two concurrent maps, which systemDownload fills and a lazily created completion receiver
 * drains. Separately, bindService binds DownloadService and unbinds it when the service's progress
 * listener reports a fraction of 2.
 */
package com.meltano.c2.mobile.modules.fileManager.manager.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.fileManager.callback.C2BindServiceCallback;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.service.DownloadService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载管理器
 */
public class C2DownloadManager implements C2BindServiceCallback {
    private String TAG = "C2DownloadManager";
    /**
     * 服务绑定标志
     */
    private boolean isBindService;

    /**
     * okhttp
     */
    private OkHttpClient okHttpClient;

    /**
     * 获取OkHttpClient
     *
     * @return
     */
    private OkHttpClient getHttpClient() {
        // Takes the client from React Native's OkHttpClientProvider on first use and keeps it for
        // this instance.
        if (okHttpClient == null) {
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * 配置请求体
     *
     * @param url
     * @return
     */
    private Request requestWithGet(String url, ReadableMap header) {
        // Header values pass through toHashMap and are cast to String, so a numeric or nested
        // header value throws ClassCastException before the request is built.
        Request.Builder builder = new Request.Builder()
                .url(url);
        if (header != null) {
            Set set = header.toHashMap().entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                builder.addHeader((String) mapentry.getKey(), (String) mapentry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 服务绑定
     *
     * @params url
     */
    @Override
    public void bindService(String url) {
        // The URL travels as the download_url extra, and BIND_AUTO_CREATE starts the service if it
        // is not running. isBindService records whether binding succeeded, so unbinding happens
        // only for a live binding.
        Intent intent = new Intent(C2FileManager.shareManager().context, DownloadService.class);
        intent.putExtra("download_url", url);
        isBindService = C2FileManager.shareManager().context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * 服务连接
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //访问DownloadService里的方法
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            //获取下载服务
            DownloadService service1 = binder.getService();
            service1.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float fraction) {
                    //fraction：下载进度信息；
                    //如果下载完成解除绑定service
                    C2Log.i(TAG, "下载进度：" + fraction);
                    // Only a fraction of exactly 2 unbinds. Clearing isBindService afterwards
                    // prevents a second unbindService call, which Android rejects with
                    // IllegalArgumentException.
                    if (fraction == 2) {
                        if (isBindService) {
                            C2FileManager.shareManager().context.unbindService(conn);
                            isBindService = false;
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * 系统下载的下载监听
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * 系统下载中的任务：下载 id 对应的回调与结果（tag、fileName）
     */
    private final Map<Long, C2FileManagerDownloadListener> systemListeners = new ConcurrentHashMap<>();
    /**
     * Both maps are keyed by the id that DownloadManager.enqueue returns. systemResults holds the
     * tag and fileName collected at enqueue time, which the receiver then completes. Concurrent
     * maps let entries be added and removed from different threads.
     */
    private final Map<Long, Map> systemResults = new ConcurrentHashMap<>();

    /**
     * Creates the receiver once and registers it for ACTION_DOWNLOAD_COMPLETE on the app context.
     * The receiver finds each listener by the id carried in the broadcast, not by a captured
     * value.
     */
    private void listener(final long Id) {

        // 注册广播监听系统的下载完成事件。
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries the finished download's id; when the extra is absent
                    // the default is -1, which matches no entry.
                    long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Both entries are removed before the null check, so each listener fires at
                    // most once and a broadcast for an id with no entry returns without leaving
                    // anything behind.
                    C2FileManagerDownloadListener downloadListener = systemListeners.remove(ID);
                    Map resultMap = systemResults.remove(ID);
                    if (downloadListener == null) {
                        return;
                    }
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(ID));
                    // DOWNLOAD_COMPLETE is also sent when a download fails, so only a row whose
                    // status is STATUS_SUCCESSFUL counts; a missing row or any other status
                    // reports onFailure.
                    if (cursor != null && cursor.moveToFirst()
                            && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        // Result values are strings: the local URI as DownloadManager reports it,
                        // and the total size converted from a long, so 1048576 bytes becomes
                        // "1048576", matching the fileSize format of the OkHttp path.
                        resultMap.put("uri", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                        resultMap.put("fileSize", Long.toString(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))));
                        resultMap.put("type", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)));
                        cursor.close();
                        //下载完成
                        downloadListener.onFinish(resultMap);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        downloadListener.onFailure();
                    }
                }
            };
        }
        C2FileManager.shareManager().context.registerReceiver(broadcastReceiver, intentFilter);
    }


    private void systemDownload(ReadableMap map, final C2FileManagerDownloadListener listener) {
        ReadableMap source = map.getMap("source");
        String url = source.getString("uri");
        String fileName = source.getString("fileName");
        Boolean isOverride = map.getBoolean("override");
        String tag = map.getString("tag");

        ReadableMap header = null;
        if (map.hasKey("header")) {
            header = map.getMap("header");
        }
        ReactApplicationContext mContext = C2FileManager.shareManager().context;

        // Uri.parse accepts any string, but the DownloadManager.Request constructor throws
        // IllegalArgumentException unless the scheme is http or https.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (header != null) {
            Set set = header.toHashMap().entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapentry = (Map.Entry) iterator.next();
                request.addRequestHeader((String) mapentry.getKey(), (String) mapentry.getValue());
            }
        }
        // The system notification shows while downloading and stays after completion, and the file
        // is listed in the Downloads UI.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The destination is fileName inside the shared public Downloads folder, not the
        // app-specific directories used by the other modes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        //将下载请求放入队列
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id keys both maps, and they are filled before the receiver is registered,
        // so a completion handled afterwards finds its entries.
        long id = downloadManager.enqueue(request);
        Map resultMap = new HashMap();
        resultMap.put("tag", tag);
        resultMap.put("fileName", fileName);
        systemResults.put(id, resultMap);
        systemListeners.put(id, listener);
        listener(id);

    }

    /**
     * 下载文件
     *
     * @param map
     */
    public void downloadFile(final ReadableMap map, final C2FileManagerDownloadListener listener) {
        // For example, C2MobileDirSystem goes to systemDownload, C2MobileDirDocument streams into
        // the Documents folder, and any other value, such as C2MobileDirCache, streams into the
        // cache download folder.
        String dirMode = map.getString("dirMode");
        if (dirMode.equals(C2DirectoryManager.C2DIRECTORY_SYSTEM)) {
            //如果是系统下载
            systemDownload(map, listener);
        } else {
            ReadableMap source = map.getMap("source");
            String url = source.getString("uri");
            String fileName = source.getString("fileName");
            final Boolean isOverride = map.getBoolean("override");
            final String tag = map.getString("tag");
            final ReactApplicationContext mContext = C2FileManager.shareManager().context;

            // The header map is optional; without it the GET carries only OkHttp's own headers.
            getHttpClient().newCall(requestWithGet(url, map.hasKey("header") ? map.getMap("header") : null))
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            listener.onFailure();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx status closes the body and reports failure without
                            // creating or touching the target file.
                            if (!response.isSuccessful()) {
                                response.close();
                                listener.onFailure();
                                return;
                            }
                            // contentLength is -1 when the server sends no length, and that value
                            // later becomes the fileSize string "-1".
                            long total = response.body().contentLength();
                            InputStream is = null;
                            FileOutputStream fos = null;
                            // One 3072-byte buffer serves whichever branch runs.
                            byte[] buf = new byte[3072];
                            if (dirMode.equals(C2DirectoryManager.C2DIRECTORY_DOCUMENT)) {
                                //获取本地文件
                                File file = C2DirectoryManager.getDocumentDirWithFile(mContext, fileName);
                                try {
                                    // With override the old file is deleted first; without it
                                    // FileOutputStream still truncates an existing file, because
                                    // it is not opened in append mode.
                                    if (isOverride && C2DirectoryManager.checkFileExists(file))
                                        file.delete();

                                    is = response.body().byteStream();
                                    fos = new FileOutputStream(file);
                                    int len = 0;
                                    long sum = 0;
                                    int frequency = 1;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                        sum += len;
                                        // The threshold for report k is k*total/30 in long
                                        // arithmetic, and frequency advances by one per report.
                                        // With total 30000 each step is 1000 bytes, so full
                                        // 3072-byte reads cross several steps at once and yield
                                        // about 10 reports, not 30. With total -1, integer
                                        // division makes the threshold 0 or negative, so every
                                        // chunk reports.
                                        if (sum >= frequency * total / 30) {
                                            //返回下载进度
                                            frequency++;
                                            listener.onProgress(total, sum);
                                        }
                                    }
                                    // The stream is flushed and closed before onFinish so the file
                                    // is complete when the listener gets its uri; the second close
                                    // in finally does nothing on an already closed
                                    // FileOutputStream.
                                    fos.flush();
                                    fos.close();
                                    Map resultMap = new HashMap();
                                    resultMap.put("tag", tag);
                                    resultMap.put("fileName", fileName);
                                    resultMap.put("uri", "file://" + file.getAbsolutePath());
                                    // fileSize is the length the server announced, not a count of
                                    // the bytes written.
                                    resultMap.put("fileSize", Long.toString(total));
                                    if (response.body().contentType() != null) {
                                        resultMap.put("type", response.body().contentType().toString());
                                    } else {
                                        // This fallback is used when the response has no
                                        // Content-Type header.
                                        resultMap.put("type", "html/text");
                                    }
                                    //下载完成
                                    listener.onFinish(resultMap);
                                    C2Log.v(TAG, "下载完成:" + file.getAbsolutePath());
                                } catch (Exception e) {
                                    // Any exception in the block, including one thrown by the
                                    // listener's onProgress or onFinish, reports onFailure.
                                    listener.onFailure();
                                    C2Log.e(TAG, "下载出错" + e.toString());
                                } finally {
                                    try {
                                        // Closing here covers paths where an exception skipped the
                                        // earlier close, and closing the byte stream also releases
                                        // the response body.
                                        if (fos != null)
                                            fos.close();
                                        if (is != null)
                                            is.close();
                                    } catch (IOException e) {
                                        listener.onFailure();
                                        C2Log.e(TAG, "下载出错" + e.toString());
                                    }
                                }
                            } else {
                                //获取本地文件
                                File file = C2DirectoryManager.getDownloadDirWithFile(mContext, fileName);
                                // Follows the same steps as the Documents branch, but the target
                                // is in the cache download folder, which getDownloadDirWithFile
                                // creates if it is missing.
                                try {
                                    if (isOverride && C2DirectoryManager.checkFileExists(file))
                                        file.delete();
                                    is = response.body().byteStream();
                                    fos = new FileOutputStream(file);
                                    int len = 0;
                                    long sum = 0;
                                    int frequency = 1;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                        sum += len;
                                        if (sum >= frequency * total / 30) {
                                            //返回下载进度
                                            frequency++;
                                            listener.onProgress(total, sum);
                                        }
                                    }
                                    fos.flush();
                                    fos.close();
                                    Map resultMap = new HashMap();
                                    resultMap.put("tag", tag);
                                    resultMap.put("fileName", fileName);
                                    resultMap.put("uri", "file://" + file.getAbsolutePath());
                                    resultMap.put("fileSize", Long.toString(total));
                                    if (response.body().contentType() != null) {
                                        resultMap.put("type", response.body().contentType().toString());
                                    } else {
                                        resultMap.put("type", "html/text");
                                    }
                                    //下载完成
                                    listener.onFinish(resultMap);
                                    C2Log.v(TAG, "下载完成:" + file.getAbsolutePath());
                                } catch (Exception e) {
                                    listener.onFailure();
                                    C2Log.e(TAG, "下载出错" + e.toString());
                                } finally {
                                    try {
                                        if (fos != null)
                                            fos.close();
                                        if (is != null)
                                            is.close();
                                    } catch (IOException e) {
                                        listener.onFailure();
                                        C2Log.e(TAG, "下载出错" + e.toString());
                                    }
                                }
                            }
                        }
                    });
        }
    }

}
