/*
 * Callback asking its implementer to bind a service for the given URL.
 */
package com.meltano.c2.mobile.modules.fileManager.callback;

/**
 * 绑定下载服务
 */
public interface C2BindServiceCallback {

    void bindService(String url);
}
