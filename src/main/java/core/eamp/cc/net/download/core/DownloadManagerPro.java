/*
 * Process-wide downloader. addTask reserves a target path and an id, and startDownload hands a
 * DownloadRunnable to a one-thread executor. The executor's PriorityBlockingQueue orders waiting
 * tasks priority-first, then by id. The worker streams the HTTP body into a .temp file, reports
 * progress through the listener, and then renames the temp file onto the target. init must run
 * before addTask because mFolder prefixes every save path.
 */
package core.eamp.cc.net.download.core;

import android.content.Context;
import android.util.SparseArray;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.net.download.report.ReportStructure;
import core.eamp.cc.net.download.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载管理：任务按加入顺序（优先任务在前）逐个下载到指定目录。
 * 数据先写入 "&lt;目标文件&gt;.temp"，收完后再合成为目标文件。
 * 目标文件名为 saveName 加上下载地址中的扩展名。
 */
public class DownloadManagerPro {
    private static final String TAG = "DownloadManagerPro";
    private static DownloadManagerPro sInstance;

    private final SparseArray<Task> mTasks = new SparseArray<Task>();
    /**
     * One core thread and an unbounded priority queue make downloads run strictly one at a time.
     * Runnables in the queue must be Comparable, which DownloadRunnable is.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());
    private String mFolder;
    private volatile DownloadManagerListener mListener;
    private int mNextId = 1;

    private DownloadManagerPro() {
    }

    public static synchronized DownloadManagerPro getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManagerPro();
        }
        return sInstance;
    }

    /**
     * @param folder    保存目录
     * @param maxChunks 单个文件最多分几段下载；这里每个文件用一个连接（一段）
     * @param listener  进度回调
     */
    public void init(String folder, int maxChunks, DownloadManagerListener listener) {
        // A trailing separator is appended when missing, so "dir" and "dir/" both lead to
        // "dir/name.ext". folder must not be null.
        mFolder = folder.endsWith(File.separator) ? folder : folder + File.separator;
        mListener = listener;
    }

    public void setDownloadManagerListener(DownloadManagerListener listener) {
        mListener = listener;
    }

    /**
     * 加入一个任务，返回任务 id。overwrite 为 false 且文件已存在时，文件名后加序号。
     */
    public synchronized int addTask(String saveName, String url, boolean overwrite, boolean priority) {
        Task task = new Task();
        // Ids start at 1 and grow by one under the instance lock, so they also record insertion
        // order for the queue comparator.
        task.id = mNextId++;
        task.url = url;
        task.overwrite = overwrite;
        task.priority = priority;
        String extension = getExtension(url);
        String base = mFolder + saveName;
        String address = base + extension;
        int n = 1;
        // Example: with saveName "a" and a URL ending "f.pdf", if a.pdf and a-1.pdf already exist,
        // the address becomes a-2.pdf. The check is made only here, when the task is added.
        while (!overwrite && new File(address).exists()) {
            address = base + "-" + (n++) + extension;
        }
        task.report.saveAddress = address;
        mTasks.put(task.id, task);
        return task.id;
    }

    /**
     * 开始下载；任务不存在时抛出 IllegalArgumentException。
     */
    public void startDownload(int taskId) {
        // Only the lookup holds the lock. The listener call and the submission run outside it, so
        // a slow listener cannot hold up addTask.
        final Task task;
        synchronized (this) {
            task = mTasks.get(taskId);
        }
        if (task == null) {
            throw new IllegalArgumentException("no download task " + taskId);
        }
        DownloadManagerListener listener = mListener;
        if (listener != null) {
            listener.OnDownloadStarted(taskId);
        }
        mExecutor.execute(new DownloadRunnable(task));
    }

    public synchronized ReportStructure singleDownloadStatus(int taskId) {
        Task task = mTasks.get(taskId);
        return task == null ? null : task.report;
    }

    private static String getExtension(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot);
    }

    private void download(Task task) {
        File target = new File(task.report.saveAddress);
        File temp = new File(task.report.saveAddress + ".temp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Any status outside 200-299 is treated as a failure and goes down the IOException
            // path.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength returns -1 when the length is unknown. In that case no progress is
            // sent during the loop, and a single 100% report follows it.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                downloaded += n;
                if (total > 0) {
                    // Example: with total 2,000,000 and 1,056,768 bytes received, percent is
                    // 52.84. It is reported only when its integer part changes, for instance from
                    // 51 to 52.
                    double percent = downloaded * 100.0 / total;
                    // 每增长 1% 报一次，避免刷屏
                    if ((int) percent != lastPercent) {
                        lastPercent = (int) percent;
                        notifyProcess(task.id, percent, downloaded);
                    }
                }
            }
            // The stream is closed and set to null before the rename, so the temp file is complete
            // and the finally block does not close it a second time.
            out.close();
            out = null;
            if (total <= 0) {
                notifyProcess(task.id, 100, downloaded);
            }
            // When a download succeeds, the listener sees Finished, RebuildStart, RebuildFinished
            // and Completed in that order, each read from the volatile field into a local first.
            DownloadManagerListener listener = mListener;
            if (listener != null) {
                listener.OnDownloadFinished(task.id);
                listener.OnDownloadRebuildStart(task.id);
            }
            if (target.exists() && task.overwrite) {
                target.delete();
            }
            // renameTo signals failure only by returning false. That result is turned into an
            // IOException so the temp file is removed and connectionLost fires.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            listener = mListener;
            if (listener != null) {
                listener.OnDownloadRebuildFinished(task.id);
                listener.OnDownloadCompleted(task.id);
            }
        } catch (IOException e) {
            // Every IOException ends here, including a bad status and a failed rename: the partial
            // temp file is deleted and connectionLost is sent, with no retry. After a failed
            // rename, OnDownloadFinished has already been sent.
            LogUtil.e(TAG, "download " + task.url + " failed: " + e);
            temp.delete();
            DownloadManagerListener listener = mListener;
            if (listener != null) {
                listener.connectionLost(task.id);
            }
        } finally {
            // These closes cover paths that left the try block early; after a normal finish, out
            // is already null.
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyProcess(int taskId, double percent, long downloaded) {
        DownloadManagerListener listener = mListener;
        if (listener != null) {
            listener.onDownloadProcess(taskId, percent, downloaded);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static class Task {
        int id;
        String url;
        boolean overwrite;
        boolean priority;
        /**
         * The report is created together with the task and only its saveAddress is set.
         * singleDownloadStatus returns this same object.
         */
        final ReportStructure report = new ReportStructure();
    }

    /**
     * 优先任务排在前面，同级按 id（加入顺序）。
     */
    private class DownloadRunnable implements Runnable, Comparable<DownloadRunnable> {
        private final Task task;

        DownloadRunnable(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            download(task);
        }

        @Override
        public int compareTo(DownloadRunnable other) {
            if (task.priority != other.task.priority) {
                // Example: a priority task with id 7 sorts before a non-priority task with id 3.
                // Two non-priority tasks with ids 3 and 5 compare as -2, so id 3 runs first.
                return task.priority ? -1 : 1;
            }
            return task.id - other.task.id;
        }
    }
}
