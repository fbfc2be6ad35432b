package com.meltano.c2.mobile.modules.fileManager.callback;

import java.util.Map;

/**
 * 下载回调
 */
public interface C2FileManagerDownloadListener {

    void onFailure();

    /**
     * @param total 文件总大小
     * @param sum   已下载大小
     */
    void onProgress(long total, long sum);

    /**
     * @param result tag、fileName、uri、fileSize、type
     */
    void onFinish(Map result);
}
