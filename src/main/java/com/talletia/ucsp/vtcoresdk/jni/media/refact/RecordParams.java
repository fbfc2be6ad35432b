/*
 * Mutable holder for audio capture settings with public fields. obtain() fills in defaults, and
 * obtain(RecordParams) makes a copy with all five fields. equals compares all five fields, and
 * ClientAudioRecorderImpl uses it to decide whether its recorder must be rebuilt.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * 录音器参数类
 */
public class RecordParams {

    public int audioSource;

    public int sampleRateInHz;

    public int channelConfig;

    public int audioFormat;

    public int recordIntervalTimeMills;

    public static RecordParams obtain() {
        RecordParams r = new RecordParams();
        r.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        r.sampleRateInHz = 16000;
        r.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        r.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // With 16000 Hz these defaults give a 320-byte chunk in ClientAudioRecorderImpl.
        r.recordIntervalTimeMills = 10;

        return r;
    }

    public static RecordParams obtain(RecordParams other) {
        // A new object each call; a null argument throws NullPointerException.
        RecordParams r = new RecordParams();
        r.audioSource = other.audioSource;
        r.sampleRateInHz = other.sampleRateInHz;
        r.channelConfig = other.channelConfig;
        r.audioFormat = other.audioFormat;
        r.recordIntervalTimeMills = other.recordIntervalTimeMills;
        return r;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RecordParams that = (RecordParams) obj;
        // Every field counts, so a change to any of the five forces a recorder rebuild in
        // resetRecordParams.
        return audioSource == that.audioSource &&
                sampleRateInHz == that.sampleRateInHz &&
                channelConfig == that.channelConfig &&
                audioFormat == that.audioFormat &&
                recordIntervalTimeMills == that.recordIntervalTimeMills;
    }

    @Override
    public String toString() {
        return "RecordParams{" +
                "audioSource=" + audioSource +
                ", sampleRateInHz=" + sampleRateInHz +
                ", channelConfig=" + channelConfig +
                ", audioFormat=" + audioFormat +
                ", recordIntervalTimeMills=" + recordIntervalTimeMills +
                '}';
    }
}
