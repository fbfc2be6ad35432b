/*
 * Builds File locations inside the app's internal files directory and its external files and cache
 * directories, creating the download and image cache subfolders on demand. It also reports a
 * file's size, and creates an empty file when none exists. Callers compare the three string
 * constants against a requested directory mode.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * com.meltano.c2.mobile.modules.fileManager.manager
 */
public class C2DirectoryManager {
    public static final String C2DIRECTORY_DOCUMENT = "C2MobileDirDocument";
    public static final String C2DIRECTORY_SYSTEM = "C2MobileDirSystem";
    public static final String C2DIRECTORY_CACHE = "C2MobileDirCache";

    /**
     * 获取沙箱基本地址地址
     *
     * @param context
     * @return
     */
    public static File getSandboxBaseDocumentDir(Context context) {
        // An empty child name yields the parent path itself, so this is the internal files
        // directory.
        return new File(context.getFilesDir(), "");
    }

    /**
     * 获取缓存地址
     *
     * @param context
     * @return
     */
    public static File getSandboxBaseCacheDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and getPath then
        // throws NullPointerException; the same holds in getBaseCacheDir.
        return new File(context.getExternalCacheDir().getPath(), "");
    }


    /**
     * 获取沙箱文件夹
     *
     * @param type Environment.XXX
     * @return
     */
    public static File getBaseFileDir(Context context, String type) {
        return new File(context.getExternalFilesDir(type), "");
    }

    /**
     * 获取缓存文件夹
     *
     * @param type 文件目录
     * @return
     */
    public static File getBaseCacheDir(Context context, String type) {
        return new File(context.getExternalCacheDir().getPath(), type);
    }

    /**
     * 获取沙箱文件下的文件路径  对应C2MobileDirDocument
     *
     * @param context
     * @param name
     * @return
     */
    public static File getDocumentDirWithFile(Context context, String name) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        // Resolves under the app-specific external Documents folder; for example, name report.pdf
        // gives a path ending in files/Documents/report.pdf.
        return new File(getBaseFileDir(context,Environment.DIRECTORY_DOCUMENTS), name);
    }

    /**
     * 获取缓存下载路径
     *
     * @param context
     * @param name
     * @return
     */
    public static File getDownloadDirWithFile(Context context, String name) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        File file = getBaseCacheDir(context, "download/");
        if (!file.exists()) {
            // mkdir creates only the last folder, which is enough because getExternalCacheDir
            // creates the cache directory itself; its result is not checked.
            file.mkdir();
        }
        return new File(file, name);
    }

    /**
     * 获取缓存Img路径
     *
     * @param context
     * @param name
     * @return
     */
    public static File getImageTempDirWithFile(Context context, String name) {
        // There is no null check on name here, so a null name makes the File constructor throw
        // NullPointerException.
        File file = getBaseCacheDir(context, "img_cache");
        if (!file.exists()) {
            file.mkdir();
        }
        return new File(file, name);
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        // The length is returned only when the file exists and can be opened for reading. A
        // missing file is created empty and 0 is returned, and an IOException, including
        // FileNotFoundException from the open, also yields 0.
        long size = 0;//初始设文件大小为0
        try {
            if (file.exists()) {
                FileInputStream is = new FileInputStream(file);
                size = file.length();
                is.close();
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
        }
        return size;
    }

    /**
     * Gives the same answer as file.exists().
     */
    public static boolean checkFileExists(File file) {
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
