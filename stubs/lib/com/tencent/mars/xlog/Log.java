/*
 * Plain stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log), whose native log writer no
 * reachable registry serves: the static front of the logger, which passes each call to the Xlog
 * set with setLogImp (and does nothing before that).
 */
package com.tencent.mars.xlog;

public class Log {

    private static Xlog logImp;

    private Log() {
    }

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static Xlog getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        if (logImp != null) {
            logImp.setConsoleLogOpen(open);
        }
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush() {
        if (logImp != null) {
            logImp.appenderFlush();
        }
    }

    /** jni：调用方总是传 true */
    public static void setLevel(int level, boolean jni) {
        if (logImp != null) {
            logImp.setLevel(level);
        }
    }
}
