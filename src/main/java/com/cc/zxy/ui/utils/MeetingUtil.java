package com.cc.zxy.ui.utils;

/**
 * 视频会议引擎：进程内只加载、初始化一次；isInit() 为 false 时会议功能不可用。
 */
public class MeetingUtil {
    private static boolean init = false;

    public static synchronized void init(boolean load) {
        if (init || !load) {
            return;
        }
        try {
            System.loadLibrary("vtcoresdk");
            init = true;
        } catch (Throwable e) {
            init = false;
        }
    }

    public static boolean isInit() {
        return init;
    }
}
