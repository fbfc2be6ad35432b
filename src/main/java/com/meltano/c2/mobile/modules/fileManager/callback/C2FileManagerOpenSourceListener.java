/*
 * Reports only whether opening a file succeeded or failed, with no detail.
 */
package com.meltano.c2.mobile.modules.fileManager.callback;

/**
 * 打开文件回调
 */
public interface C2FileManagerOpenSourceListener {

    void onSuccess();

    void onError();
}
