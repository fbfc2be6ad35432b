/*
 * Static bridge between native audio code and the Java audio stack. initPlayer and initRecord each
 * set an enable flag, and startMedia runs only once both flags are set. startMedia registers the
 * TerminalInsightImpl receiver, requests focus, configures the speaker and starts
 * ClientAudioManager's recorder and player. closePlay and closeCapture each clear one flag and
 * release everything. Recorded data goes to native code through onClientProcessRecordData, and
 * playback data comes in through playWithdData, each gated by its own flag. mContext stays null
 * until initContext runs, and most paths pass it to ClientAudioManager.getInstance.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.terminalInsight.TerminalInsightImpl;

/**
 * 客户端上层音频管理接口类
 */
public class ClientAudioBridge {
    private static final String TAG = "ClientAudioBridge, ";
    private static Context mContext;

    /**
     * Volatile because startPlay, startRecord, onClientProcessRecordData and playWithdData read
     * them without a lock, while the init and close methods write them.
     */
    private static volatile boolean playEnable;
    private static volatile boolean recordEnable;

    public static native int setCanOpenAudioDevice(int canOpen);
    /**
     * Oboe开关调用
     * @param enable 开关Oboe路径
     */
    public static native void setLowLatencyForOboe(boolean enable);

    /**
     * 设置fast和lowlatency模式
     * @param fast fast模式
     */
    public static native void setFastLowLatencyMode(boolean fast);
    /**
     * 选择某个音频设备
     * @param isForPlay true用于播放音频，false用于采集音频
     * @param mode 0: default mode
     *             1: get default Mic id
     *             2: get default Speaker id
     * @return return -1 if failed
     */
    public static native int getDeviceId(boolean isForPlay, int mode);

    /**
     * 停止某个音频设备
     * @param isForPlay true用于播放音频，false用于采集音频
     * @return return -1 if failed
     */
    public  static native int stopNative(boolean isForPlay);

    /**
     * 打开音频设备
     * @return return -1 if failed
     */
    public  static native int openNative(int playSampleRate, int playChannelCount, int playFormat, int recordSampleRate, int recordChannelCount, int recordFormat, boolean isLowLateency, int byteCount);

    /**
     * 启动某个音频设备
     * @param isForPlay true用于播放音频，false用于采集音频
     * @return return -1 if failed
     */
    public  static native int  startNative(boolean isForPlay);

    /**
     * 关闭某个音频设备
     * @param isForPlay true用于播放音频，false用于采集音频
     * @param id copy from return value of getDeviceId
     */
    public  static native void  closeNative(boolean isForPlay, int id);

    /**
     * 查询设备的状态
     * @param isForPlay true用于播放音频，false用于采集音频
     * @param id copy from return value of getDeviceId
     */
    public  static native int   getStateNative(boolean isForPlay, int id);

    /**
     * EN:
     * get multimeeting state
     * @return true represent multi-meeting, false represent single-meeting
     */
    public static native boolean getMultiMeeting();

    public static void initContext(Context context) {
        // Holding the application context keeps this static field from pinning a short-lived
        // component context.
        mContext = context.getApplicationContext();
    }

    /**
     * 初始化并启动播放
     */
    @SuppressWarnings("AliDeprecation")
    public synchronized static int initPlayer(int sampleRate) {
        LoggerNative.info(TAG + "initPlayer() sampleRate = " + sampleRate);
        ClientAudioManager.getInstance(mContext).setPlayerSampleRate(sampleRate);

        playEnable = true;
        return startPlay(sampleRate);
    }

    /**
     * 初始化并启动录音
     */
    @SuppressWarnings("AliDeprecation")
    public synchronized static int initRecord(int sampleRate) {
        LoggerNative.info(TAG + "initRecord() sampleRate = " + sampleRate);
        ClientAudioManager.getInstance(mContext).setRecordSampleRate(sampleRate);

        recordEnable = true;
        return startRecord(sampleRate);
    }

    private native static void onProcessRecordData(byte[] bytes, int len);

    public static void onClientProcessRecordData(byte[] bytes, int len) {
        // Recorded buffers reach native code only while recording is enabled; after closeCapture
        // they are silently dropped.
        if (recordEnable) {
            onProcessRecordData(bytes, len);
        }
    }

    /**
     * 播放和录音都已使能时启动音频
     */
    public static int startPlay(int sampleRate) {
        LoggerNative.info(TAG + "startPlay() sampleRate = " + sampleRate + "playEnable:" + playEnable  + " recordEnable:" + recordEnable);
        // Example: initPlayer(16000) on its own returns 0 and starts nothing; a later
        // initRecord(16000) sees both flags set, calls startMedia and returns its result.
        return (playEnable && recordEnable) ? startMedia() : 0;
    }

    /**
     * 播放和录音都已使能时启动音频
     */
    public static int startRecord(int sampleRate) {
        LoggerNative.info(TAG + "startRecord() sampleRate = " + sampleRate + "playEnable:" + playEnable  + " recordEnable:" + recordEnable);
        return (playEnable && recordEnable) ? startMedia() : 0;
    }

    /**
     * 停止录音并释放音频
     */
    public static void closeCapture() {
        LoggerNative.info(TAG + "closeCapture()");
        // Clearing one flag still releases both directions. playEnable stays true, so a later
        // initRecord alone starts both again.
        recordEnable = false;
        closeCaptureAndPlayer();
    }

    /**
     * 停止播放并释放音频
     */
    public static void closePlay() {
        LoggerNative.info(TAG + "closePlay()");
        playEnable = false;
        closeCaptureAndPlayer();
    }

    private static synchronized void closeCaptureAndPlayer() {
        if (mContext != null) {
            // Unregistered before the devices are released, mirroring the register at the top of
            // startMedia.
            TerminalInsightImpl.shareInstance(mContext).unregisterReceiver();
        }
        LoggerNative.info(TAG + "closeCaptureAndPlayer()");
        ClientAudioManager clientAudioManager = ClientAudioManager.getInstance(mContext);
        if (clientAudioManager != null) {
            // Release, speaker off, then focus abandoned: the reverse of startMedia's order of
            // focus request, speaker on, start.
            clientAudioManager.releaseAll(true);
            MediaControlAgentNative.setSpeakerEnabled(false);

            AudioFocusHelper audioFocusHelper = clientAudioManager.getAudioFocusHelper();
            if (audioFocusHelper != null) {
                audioFocusHelper.abandonAudioFocus();
            } else {
                LoggerNative.info(TAG + "closeCaptureAndPlayer() AudioFocusHelper is null");
            }
        } else {
            LoggerNative.info(TAG + "closeCaptureAndPlayer() ClientAudioManager is null");
        }

    }

    /**
     * 使能麦克风和扬声器
     */
    private static synchronized int startMedia() {
        LoggerNative.info(TAG + "startMedia()");
        if (mContext != null) {
            TerminalInsightImpl.shareInstance(mContext).registerReceiver();
        }
        ClientAudioManager clientAudioManager = ClientAudioManager.getInstance(mContext);
        AudioFocusHelper audioFocusHelper = clientAudioManager.getAudioFocusHelper();
        if (audioFocusHelper != null) {
            audioFocusHelper.requestAudioFocus();
        } else {
            LoggerNative.info(TAG + "startMedia() AudioFocusHelper is null");
        }

        /* 配置模式、初始化扬声器并将扬声器打开 */
        clientAudioManager.setScreenModeAndSpeakerType(false, 4);
	    MediaControlAgentNative.setSpeakerEnabled(true);
        // A nonzero result is logged with the manager's error description and is still returned to
        // the initPlayer or initRecord caller.
        int result = clientAudioManager.startRecordAndPlayer();
        if (result != 0) {
            String errorDescription = getErrorDescription();
            LoggerNative.info(TAG + "startMedia() startCode:" + result + " errorDescription:" + errorDescription);
        }
        return result;
    }

    /**
     * 重新启动采集和播放
     */
    public static void reStartJava() {
        LoggerNative.info(TAG + "reStartJava()");
        ClientAudioManager clientAudioManager = ClientAudioManager.getInstance(mContext);
        // Restarts the devices without touching focus, the receiver or the enable flags, and the
        // start result is discarded.
        clientAudioManager.startRecordAndPlayer();
    }

    /**
     * 写播放数据
     */
    public static int playWithdData(byte[] sampleTmp, int playLen) {
        // -1 tells the caller that playback is disabled; otherwise the count comes from
        // ClientAudioManager.playWithData.
        if (!playEnable) {
            return -1;
        }

        return ClientAudioManager.getInstance(mContext).playWithData(sampleTmp, playLen);
    }

    /**
     * 获取播放状态
     */
    public static boolean isPlayStart() {
        boolean isPlay = ClientAudioManager.getInstance(mContext).isPlaying();
        LoggerNative.info(TAG + "isPlayStart() isPlaying = " + isPlay);
        return isPlay;
    }

    /**
     * 获取录音状态
     */
    public static boolean isRecordStart() {
        boolean isRecord = ClientAudioManager.getInstance(mContext).isRecording();
        LoggerNative.info(TAG + "isRecordStart() isRecord = " + isRecord );
        return isRecord;
    }

    /**
     * 获取音频设备错误描述
     */
    public static synchronized String getErrorDescription() {
        String errorDescription = ClientAudioManager.getInstance(mContext).getErrorDescription();
        LoggerNative.info(TAG + "getErrorDescription() = " + errorDescription);
        return errorDescription;
    }
}
