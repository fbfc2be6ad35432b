package com.cc.zxy.ui.activity.webview.read;

/**
 * 朗读/播放的状态回调
 */
public interface ReadCallBack {

    /**
     * 开始播放
     */
    void success();

    /**
     * 失败
     *
     * @param errCode 错误码
     */
    void fail(String errCode);

    /**
     * 播放完毕
     */
    void finish();
}
