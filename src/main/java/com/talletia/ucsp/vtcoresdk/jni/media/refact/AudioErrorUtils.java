package com.talletia.ucsp.vtcoresdk.jni.media.refact;

/**
 * 音频状态错误码说明
 */
public class AudioErrorUtils {

    /* 初始化Java层AudioTracker失败 */
    public static final int AUDIO_PLAYER_INIT_PLAYBUF_SIZE_ERROR_CODE = 50;

    /* 初始化Java层AudioTracker的AudioTrack为空 */
    public static final int AUDIO_PLAYER_NEW_AUDIOTRACK_EERROR_CODE = 0x47;

    /* 初始化Java层AudioTracker的AudioTrack状态错误 */
    public static final int AUDIO_PLAYER_AUDIOTRACK_STATE_ERROR_CODE = 0x54;

    /* 初始化Java层AudioRecorder失败 */
    public static final int AUDIO_RECORD_INIT_RECORDBUF_SIZE_ERROR_CODE = 0x3c;

    /* 初始化Java层AudioRecorder的AudioRecord为空 */
    public static final int AUDIO_RECORD_NEW_AUDIORECORD_EERROR_CODE = 0x4c;

    /* 初始化Java层AudioRecorder的AudioRecord状态错误 */
    public static final int AUDIO_RECORD_AUDIORECORD_STATE_ERROR_CODE = 0x55;

}
