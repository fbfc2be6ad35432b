/*
 * Plays one audio address at a time through a MediaPlayer and reports start, completion and
 * failure to a ReadCallBack. startVoice first tears down any previous player, then builds a new
 * one and prepares it asynchronously. From then on, the prepared, completion and error listeners
 * drive the callback. mPlayer, mPrepared and mCallBack are shared by every method and are reset
 * together in release, so play and pause only act between preparation and the end of playback.
 */
package com.cc.zxy.ui.activity.webview.read;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import core.eamp.cc.base.utils.LogUtil;

/**
 * 播放网页给出的音频地址(在主线程调用)
 */
public class TTSControl {

    private static final String TAG = "TTSControl";

    private Activity mActivity;
    private MediaPlayer mPlayer;
    private ReadCallBack mCallBack;
    /**
     * Set only when onPrepared fires. play, pause and stop check it so that these MediaPlayer
     * calls are never made before preparation completes.
     */
    private boolean mPrepared;

    public TTSControl(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 播放 url 指向的音频；正在播放的会先停掉
     *
     * @param title 音频标题
     */
    public void startVoice(String url, String title, ReadCallBack callBack) {
        stop();
        mCallBack = callBack;
        LogUtil.i(TAG, "播放音频 " + title + " " + url);
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Comparing with mPlayer ignores events from any player that is no longer the
                // current one, so such events cannot start audio or fire the new caller's
                // callback.
                if (mp != mPlayer) {
                    return;
                }
                mPrepared = true;
                mp.start();
                if (mCallBack != null) {
                    mCallBack.success();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                // Kept in a local because release clears mCallBack before finish is reported.
                ReadCallBack callBack = mCallBack;
                release();
                if (callBack != null) {
                    callBack.finish();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != mPlayer) {
                    return true;
                }
                ReadCallBack callBack = mCallBack;
                release();
                if (callBack != null) {
                    callBack.fail(what + "," + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener, and finish is not reported after fail.
                return true;
            }
        });
        try {
            // An address that cannot be used throws here, synchronously, instead of reaching
            // onError. The player is then released and the caller gets "-1".
            player.setDataSource(mActivity, android.net.Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, "音频地址无法播放 " + e.getMessage());
            release();
            if (callBack != null) {
                callBack.fail("-1");
            }
        }
    }

    /**
     * 继续播放
     */
    public void play() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * 停止并释放播放器
     */
    public void stop() {
        if (mPlayer != null) {
            // If preparation has not completed yet, the player is only released, without calling
            // stop.
            if (mPrepared) {
                mPlayer.stop();
            }
            release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mCallBack = null;
    }
}
