/*
 * Deletes the contents of the app's internal cache directory and, when external storage is
 * mounted, of its external cache directory, keeping both directories.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

    /**
     * 清空内部缓存目录，以及外部存储可用时的外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles() returns null on an I/O error, which is treated as nothing to delete.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete() fails on a non-empty directory.
                // Delete results are ignored, so files that cannot be deleted stay.
                deleteDir(child);
            }
            child.delete();
        }
    }
}
