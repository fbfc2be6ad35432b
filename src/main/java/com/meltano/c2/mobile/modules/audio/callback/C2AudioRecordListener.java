package com.meltano.c2.mobile.modules.audio.callback;

import java.util.Map;

/**
 * 录音过程回调
 */
public interface C2AudioRecordListener {

    void onStart();

    /**
     * @param fileSize 已录大小
     * @param duration 已录时长（毫秒）
     */
    void onProgress(double fileSize, long duration);

    void onPause();

    void onResume();

    /**
     * @param result 录音结果：uri、type、fileName、long
     */
    void onEnd(Map result);
}
