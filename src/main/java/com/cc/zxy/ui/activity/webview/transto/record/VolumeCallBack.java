package com.cc.zxy.ui.activity.webview.transto.record;

import com.cc.zxy.ui.activity.webview.transto.WordCallBack;

/**
 * 语音转文字的回调，另带录音音量
 */
public interface VolumeCallBack extends WordCallBack {

    /**
     * 当前音量(dB)
     */
    void onVolume(double volume);
}
