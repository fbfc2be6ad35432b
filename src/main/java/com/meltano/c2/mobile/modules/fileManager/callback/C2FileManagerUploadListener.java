package com.meltano.c2.mobile.modules.fileManager.callback;

import okhttp3.Response;

/**
 * 上传回调
 */
public interface C2FileManagerUploadListener {

    /**
     * @param total 文件总大小
     * @param sent  已发送大小
     */
    void onProgress(long total, long sent);

    void onFailure();

    void onFinish(Response response);
}
