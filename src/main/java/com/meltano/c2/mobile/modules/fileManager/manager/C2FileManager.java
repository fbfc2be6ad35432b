/*
 * Lazily created singleton with a public React context field. The field is null until someone
 * assigns it, and every caller of shareManager sees the same value.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * 文件管理单例，持有 RN 上下文供上传、下载、打开文件使用
 */
public class C2FileManager {
    private static C2FileManager mC2FileManager;

    public ReactApplicationContext context;

    public static C2FileManager shareManager() {
        if (mC2FileManager == null) {
            mC2FileManager = new C2FileManager();
        }
        return mC2FileManager;
    }
}
