/*
 * Plain stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Xlog), whose native log writer no
 * reachable registry serves. It writes no log files: it keeps the settings it is given and hands
 * its own notices on to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Xlog {

    static final String TAG = "Xlog";

    /** 所有级别都记录 */
    public static final int LEVEL_ALL = 0;
    /** 异步写入 */
    public static final int AppednerModeAsync = 0;

    private int level = LEVEL_ALL;
    private boolean consoleLogOpen;
    private long maxFileSize;
    private long maxAliveTime;

    void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        this.level = level;
        android.util.Log.i(TAG, "no xlog files are written here; " + namePrefix + " logs stay in android.util.Log (" + logDir + ")");
    }

    void appenderClose() {
        android.util.Log.i(TAG, "appender closed");
    }

    void appenderFlush() {
    }

    void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    void setLevel(int level) {
        this.level = level;
    }

    /** 单个日志文件的上限 (字节)；第二个参数调用方总是传 1 */
    public void setMaxFileSize(long size, long reserved) {
        maxFileSize = size;
    }

    /** 日志保留时长 (秒)；第二个参数调用方总是传 1 */
    public void setMaxAliveTime(long seconds, long reserved) {
        maxAliveTime = seconds;
    }
}
