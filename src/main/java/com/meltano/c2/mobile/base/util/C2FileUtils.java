package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.net.Uri;

import core.eamp.cc.base.utils.FileUtil;
import creator.eamp.cc.im.utils.FileUtils;

/**
 * 文件工具，交由 core 的 FileUtil 与 IM 模块的 FileUtils 处理
 */
public class C2FileUtils {

    /**
     * 按文件名取 MIME 类型
     */
    public static String getMIMEType(String fileName) {
        return FileUtil.getMIMEType(fileName);
    }

    /**
     * 由 Uri 取得本地文件路径
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
