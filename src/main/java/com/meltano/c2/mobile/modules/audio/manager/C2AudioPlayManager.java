package com.meltano.c2.mobile.modules.audio.manager;

import android.media.MediaPlayer;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioPlayListener;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;

/**
 * 音频播放管理类，同一时间只播放一个音频
 */
public class C2AudioPlayManager {

    private final String TAG = "C2AudioPlayManager";
    /**
     * Null whenever nothing is loaded, and stop() resets it, so a later play() or stop() starts
     * from a clean state.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 播放
     * @param playParameters uri：本地路径（可带 file:// 前缀）或网络地址
     */
    public void play(ReadableMap playParameters, final C2AudioPlayListener listener) {
        // 先停掉正在播放的
        stop();
        String uri = playParameters.getString("uri");
        if (uri.startsWith("file://")) {
            uri = uri.substring("file://".length());
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                listener.onEnd();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                listener.onError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(uri);
            // prepare() blocks the calling thread until the source is ready, which for a network
            // address includes fetching it.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            listener.onStart();
        } catch (IOException | RuntimeException e) {
            C2Log.e(TAG, "播放失败:" + e.getMessage());
            stop();
            listener.onError();
        }
    }

    /**
     * 停止并释放播放器
     */
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            // isPlaying sits inside the try because it can throw IllegalStateException when the
            // player is in an error state.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            C2Log.e(TAG, "停止播放失败:" + e.getMessage());
        }
        // release runs whether or not stopping succeeded, so native resources are freed on every
        // path.
        mMediaPlayer.release();
        mMediaPlayer = null;
    }
}
