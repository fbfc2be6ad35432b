package com.cc.zxy.ui.utils;

import android.content.Context;
import android.net.Uri;

import creator.eamp.cc.im.utils.FileUtils;

/**
 * Uri 转本地路径，与 IM 模块的 FileUtils.getPath 是同一件事
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getPath(context, uri);
    }
}
