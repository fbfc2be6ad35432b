/*
 * Callbacks a player uses to report start, pause, resume, progress, end and error.
 */
package com.meltano.c2.mobile.modules.audio.callback;

/**
 * 音频播放过程回调
 */
public interface C2AudioPlayListener {

    void onStart();

    void onPause();

    void onResume();

    void onProgress(double fileSize, long duration);

    void onEnd();

    void onError();
}
