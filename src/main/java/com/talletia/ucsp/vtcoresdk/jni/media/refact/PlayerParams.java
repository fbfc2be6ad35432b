/*
 * Mutable holder for audio playback settings with public fields. obtain() fills in defaults, and
 * obtain(PlayerParams) builds a fresh copy from another instance. equals compares six fields.
 * audioSource is neither copied nor compared, and it is not set by the defaults either.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioFormat;
import android.media.AudioManager;

/**
 * 播放器参数类
 */
public class PlayerParams {

    public int streamType;

    public int sampleRateInHz;

    public int channelConfig;

    public int audioFormat;

    public int audioSource;

    public int playerMode;

    public int playIntervalTimeMills;

    //默认参数
    public static PlayerParams obtain() {
        PlayerParams p = new PlayerParams();
        p.sampleRateInHz = 16000;
        p.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        p.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        p.streamType = AudioManager.STREAM_VOICE_CALL;
        p.playerMode = 1;
        // Default playback interval of 40 ms, paired with 16 kHz mono 16-bit PCM on the voice-call
        // stream.
        p.playIntervalTimeMills = 40;
        return p;
    }

    //参数拷贝,对象的临时复制
    public static PlayerParams obtain(PlayerParams playerParams) {
        // Copies field by field into a new object, so later edits to either object do not affect
        // the other; a null argument throws NullPointerException.
        PlayerParams p = new PlayerParams();
        p.streamType = playerParams.streamType;
        p.audioFormat = playerParams.audioFormat;
        p.channelConfig = playerParams.channelConfig;
        p.sampleRateInHz = playerParams.sampleRateInHz;
        p.playerMode = playerParams.playerMode;
        p.playIntervalTimeMills = playerParams.playIntervalTimeMills;
        return p;
    }

    @Override
    public boolean equals(Object obj) {
        // The exact-class check means a subclass instance is never equal to a PlayerParams.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PlayerParams that = (PlayerParams) obj;
        return streamType == that.streamType &&
                sampleRateInHz == that.sampleRateInHz &&
                channelConfig == that.channelConfig &&
                audioFormat == that.audioFormat &&
                playerMode == that.playerMode &&
                playIntervalTimeMills == that.playIntervalTimeMills;
    }

    @Override
    public String toString() {
        return "PlayerParams{" +
                "streamType=" + streamType +
                ", sampleRateInHz=" + sampleRateInHz +
                ", channelConfig=" + channelConfig +
                ", audioFormat=" + audioFormat +
                ", playerMode=" + playerMode +
                ", playIntervalTimeMills=" + playIntervalTimeMills +
                '}';
    }
}
