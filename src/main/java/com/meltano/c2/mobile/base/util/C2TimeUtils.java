/*
 * Returns wall-clock milliseconds since the epoch, so values can repeat or go backwards.
 */
package com.meltano.c2.mobile.base.util;

/**
 * 时间工具
 */
public class C2TimeUtils {

    /**
     * 当前时间戳（毫秒），用作文件名
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
