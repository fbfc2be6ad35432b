/*
 * Manages one shared audio session for calls, choosing between a low-latency Oboe-based path and a
 * regular path and driving one player and one recorder built from the current speaker type and
 * screen mode. Callers set the sample rates and setScreenModeAndSpeakerType first, then call
 * startRecordAndPlayer, which requests audio focus, switches the system audio mode, routes output
 * and starts playback before recording. When low latency is active, a single-thread scheduler runs
 * OboeManager every 3 seconds until stopRecordAndPlayer or releaseAll shuts it down. mClientLock
 * serializes the combined start, stop, release and configuration calls.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClientAudioManager {

    private static final String TAG = "ClientAudioManager, ";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SPEAKER = 1;   // 扬声器
    public static final int TYPE_EARPIECE = 2;  // 听筒
    public static final int TYPE_BLUETOOTH = 3; // 蓝牙
    public static final int TYPE_HEADER = 4;    // 有线耳机

    private static volatile ClientAudioManager instance;

    /**
     * Last value requested through enableOboeLowLatency, kept even when the hardware check forces
     * the bridge to false; startPlay reads it to decide whether Oboe low latency may be enabled.
     */
    private static volatile boolean LowLatencyStatus = false;

    public static void enableOboeLowLatency(boolean enabled) {
        LoggerNative.info(TAG + "enableOboeLowLatency: " + enabled);
        LowLatencyStatus = enabled;

        // Both support and low-latency capability must hold; if either is missing, the bridge is
        // forced to false whatever the caller asked, while LowLatencyStatus still records the
        // request.
        if (!OboeManager.getInstance().isSupportOboe() ||
                !OboeManager.getInstance().isLow_Latency()) {
            // 如果硬件不支持Oboe则屏蔽上层接口，即直接设置为false
            ClientAudioBridge.setFastLowLatencyMode(false);
            return;
        }

        ClientAudioBridge.setFastLowLatencyMode(enabled);
    }

    /**
     * Double-checked locking on the volatile field builds one instance; the context passed on
     * later calls is ignored once it exists.
     */
    public static ClientAudioManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientAudioManager.class) {
                if (instance == null) {
                    instance = new ClientAudioManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Defaults to the speaker; it also decides the system audio mode in getTargetAudioMode and the
     * routing in checkSpeakerType.
     */
    private volatile int initSpeakerType = TYPE_SPEAKER;
    /**
     * True selects the system stream and plain MIC source instead of the voice-call stream and
     * VOICE_COMMUNICATION source.
     */
    private volatile boolean initScreenMode = false;
    private IClientAudioPlayer mPlayerImpl;
    private IClientAudioRecord mRecordImpl;
    private AudioFocusUtil mAudioFocusUtil;

    private final Object mClientLock = new Object();

    /**
     * Zero means unset, so initPlayer and initRecord keep the sample rate already in the params.
     */
    private volatile int playerSampleRate;
    private volatile int recordSampleRate;

    private String mAudioErrorDescription = "";
    private RecordParams mRecordParams;
    private PlayerParams mPlayerParams;

    private AudioFocusHelper mAudioFocusHelper; // 语音音视频音频焦点Helper
    private ScheduledExecutorService scheduledExecutorService;

    private ClientAudioManager(Context context) {
        mAudioFocusUtil = new AudioFocusUtil(context);
        OboeManager.getInstance().setmContext(context);
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        mAudioFocusHelper = new AudioFocusHelper(context);
    }

    /**
     * Switches the system audio mode only when it differs from the target; on the low-latency path
     * the Oboe thread is paused and recording and playback are stopped before the switch, then the
     * thread is resumed, so the streams are not running across the mode change.
     */
    private void checkAudioMode() {
        final int targetAudioMode = getTargetAudioMode();
        final AudioManager audioManager = mAudioFocusUtil.getAudioManager();

        LoggerNative.info(TAG + "checkAudioMode(), currentAudioMode = " + audioManager.getMode() +
                ", targetMode = " + targetAudioMode);
        if (audioManager.getMode() != targetAudioMode) {

            if (isLowLatency()) {
                OboeManager.getInstance().setThreadRun(false);
                stopRecord();
                stopPlay();
                audioManager.setMode(targetAudioMode);
                OboeManager.getInstance().setThreadRun(true);
            }
            else {
                audioManager.setMode(targetAudioMode);
            }
        }

        // Logs a second time only when the mode read back still differs from the target after
        // setMode.
        if (targetAudioMode != audioManager.getMode()) {
            LoggerNative.info(TAG + "checkAudioMode(), currentAudioMode = " + audioManager.getMode() +
                    ", targetMode = " + targetAudioMode);
        }

    }

    /**
     * Earpiece and wired headset use MODE_NORMAL; every other type, including none, speaker and
     * Bluetooth, uses MODE_IN_COMMUNICATION.
     */
    private int getTargetAudioMode() {
        if (initSpeakerType == TYPE_EARPIECE || initSpeakerType == TYPE_HEADER) {
            return AudioManager.MODE_NORMAL;
        }
        return AudioManager.MODE_IN_COMMUNICATION;
    }

    private int getTargetPlayerStreamType() {
        return initScreenMode ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_VOICE_CALL;
    }

    private int getTargetRecordAudioSource() {
        return initScreenMode ? MediaRecorder.AudioSource.MIC :
                MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    /**
     * Fills the shared PlayerParams from the current rate and mode, then builds the player on
     * first use or hands it the new params; the low-latency or regular implementation is chosen
     * only at first creation and kept for the life of this instance.
     */
    private int initPlayer() {
        LoggerNative.info(TAG + "initPlayer, sampleRate = " + playerSampleRate);
        if (mPlayerParams == null) {
            mPlayerParams = PlayerParams.obtain();
        }

        if (playerSampleRate != 0) {
            mPlayerParams.sampleRateInHz = playerSampleRate;
        }
        mPlayerParams.streamType = getTargetPlayerStreamType();
        mPlayerParams.audioSource = getTargetRecordAudioSource();

        if (mPlayerImpl == null) {

            if (isLowLatency()) {
                mPlayerImpl = new ClientAudioLowLatencyPlayerImpl(mPlayerParams);
            }
            else {
                mPlayerImpl = new ClientAudioPlayerImpl(mPlayerParams);
            }

        } else {
            mPlayerImpl.resetPlayerParams(mPlayerParams);
        }

        // Zero means the player initialized; any other value is the code from its last init
        // attempt and is passed back through startPlay.
        return mPlayerImpl.getPlayerErrorCode();

    }

    /**
     * Same pattern as initPlayer: a zero recordSampleRate keeps the params' rate, and the recorder
     * type is fixed when it is first created.
     */
    private int initRecord() {
        LoggerNative.info(TAG + "initRecord, sampleRate = " + recordSampleRate);
        if (mRecordParams == null) {
            mRecordParams = RecordParams.obtain();
        }
        if (recordSampleRate != 0) {
            mRecordParams.sampleRateInHz = recordSampleRate;
        }
        mRecordParams.audioSource = getTargetRecordAudioSource();
        if (mRecordImpl == null) {

            if (isLowLatency()) {
                mRecordImpl = new ClientAudioLowLatencyRecorderImpl(mRecordParams);
            }
            else {
                mRecordImpl = new ClientAudioRecorderImpl(mRecordParams);
            }

        } else {
            mRecordImpl.resetRecordParams(mRecordParams);
        }
        return mRecordImpl.getRecordErrorCode();
    }

    public static int setCanOpenAudioDevice(boolean isOpen) {
        return ClientAudioBridge.setCanOpenAudioDevice(isOpen ? 1 : 0);
    }

    public void addOnAudioFocusChangedListener(AudioFocusUtil.OnFocusChangedListener focusChangedListener) {
        mAudioFocusUtil.addOnAudioFocusChangedListener(focusChangedListener);
    }

    public boolean checkPlayDevice() {
        return true;
    }

    /**
     * TYPE_NONE and unknown values change no routing, but the speaker type is still passed to the
     * native 3A screen-mode setting.
     */
    public void checkSpeakerType() {
        switch (initSpeakerType) {
            case TYPE_NONE:
                break;
            case TYPE_SPEAKER:
                mAudioFocusUtil.connectSpeaker();
                break;
            case TYPE_EARPIECE:
                mAudioFocusUtil.connectEarPiece();
                break;
            case TYPE_BLUETOOTH:
                mAudioFocusUtil.connectBlueTooth();
                break;
            case TYPE_HEADER:
                mAudioFocusUtil.connectHeader();
                break;
            default:
                break;
        }
        MediaControlAgentNative.setAudio3AScreenMode(initSpeakerType);
    }

    public AudioFocusHelper getAudioFocusHelper() {
        return mAudioFocusHelper;
    }

    public String getErrorDescription() {
        return mAudioErrorDescription;
    }

    public int getInitSpeakerType() {
        return initSpeakerType;
    }

    public boolean isInitScreenMode() {
        return initScreenMode;
    }

    public boolean isLowLatency() {
        return OboeManager.getInstance().isSupportOboe() &&
                OboeManager.getInstance().isLow_Latency();
    }

    public boolean isPlaying() {
        return mPlayerImpl != null && mPlayerImpl.isPlaying();
    }

    public boolean isRecordAvailable() {
        return mRecordImpl != null && mRecordImpl.isRecordAvailable();
    }

    public boolean isRecording() {
        return mRecordImpl != null && mRecordImpl.isRecording();
    }

    public int playWithData(byte[] data, int length) {
        if (mPlayerImpl != null) {
            return mPlayerImpl.writeAudioData(data, length);
        }
        return -1;
    }

    /**
     * Used for full teardown: it stops the Oboe thread and scheduler, releases both streams, then
     * either gives up audio focus or releases it only temporarily, depending on the flag.
     */
    public void releaseAll(boolean isReleaseAudioFocus) {
        LoggerNative.info(TAG + "releaseAudioFocus()");
        synchronized (mClientLock) {
            // 终止扫描任务
            if (isLowLatency()) {
                OboeManager.getInstance().setThreadRun(false);
            }
            if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.shutdownNow();
                // Nulled so the next startRecordAndPlayer builds a fresh executor; a shut-down
                // executor cannot take new tasks.
                scheduledExecutorService = null;
            }
            releasePlay();
            releaseRecord();
            if (isReleaseAudioFocus) {
                mAudioFocusUtil.releaseAudioFocus();
            } else {
                mAudioFocusUtil.tempRelease();
            }
        }
    }

    public void releasePlay() {
        LoggerNative.info(TAG + "releasePlay()");
        if (mPlayerImpl != null) {
            mPlayerImpl.release();
        }
    }

    public void releaseRecord() {
        LoggerNative.info(TAG + "releaseRecord()");
        if (mRecordImpl != null) {
            mRecordImpl.release();
        }
    }

    public void removeAudioFocusChangedListener(AudioFocusUtil.OnFocusChangedListener focusChangedListener) {
        mAudioFocusUtil.removeOnAudioFocusChangedListener(focusChangedListener);
    }

    public void setPlayerSampleRate(int playerSampleRate) {
        this.playerSampleRate = playerSampleRate;
    }

    public void setRecordSampleRate(int recordSampleRate) {
        this.recordSampleRate = recordSampleRate;
    }

    /**
     * Only stores the values; they take effect on the next startPlay or startRecord, and the log
     * shows whether streams are already running.
     */
    public void setScreenModeAndSpeakerType(boolean screenMode, int speakerType) {
        synchronized (mClientLock) {
            initScreenMode = screenMode;
            initSpeakerType = speakerType;
            LoggerNative.info(TAG + "setScreenModeAndSpeakerType(), isScreenMode = " +
                    screenMode + ", speakerType = " + speakerType +
                    ", isPlaying = " + isPlaying() + ", isRecording = " + isRecording());
        }
    }

    /**
     * Oboe low latency is enabled only when it was requested, the hardware supports it,
     * ClientAudioBridge reports a multi-meeting, and output is earpiece or wired headset; in every
     * other supported case it is turned off. Focus and audio mode are set before the player is
     * built, and routing is applied after, whether or not init succeeded.
     */
    public int startPlay() {
        LoggerNative.info(TAG + "startPlay()");
        if (LowLatencyStatus) {
            if (isLowLatency() && ClientAudioBridge.getMultiMeeting() &&
                    (initSpeakerType == TYPE_EARPIECE || initSpeakerType == TYPE_HEADER)) {
                OboeManager.getInstance().enableLowLatencyForOboe(true);
            } else if (isLowLatency()) {
                OboeManager.getInstance().enableLowLatencyForOboe(false);
            }
        }
        else if (isLowLatency()) {
            OboeManager.getInstance().enableLowLatencyForOboe(false);
        }
        mAudioFocusUtil.requestAudioFocus(getTargetPlayerStreamType(),
                AudioManager.AUDIOFOCUS_GAIN);
        checkAudioMode();
        int playCode = initPlayer();
        checkSpeakerType();
        if (playCode == 0) {
            mPlayerImpl.start();
        } else {
            // On failure the player's description is kept for getErrorDescription and the nonzero
            // code is returned without starting.
            mAudioErrorDescription = mPlayerImpl.getPlayerErrorDescription();
        }
        return playCode;
    }

    /**
     * Not locked by itself; startRecordAndPlayer calls it under mClientLock after playback has
     * started.
     */
    public int startRecord() {
        LoggerNative.info(TAG + "startRecord()");
        int recordCode = initRecord();
        if (recordCode == 0) {

            mRecordImpl.start();
        } else {
            mAudioErrorDescription = mRecordImpl.getRecordErrorDescription();
        }
        return recordCode;
    }

    /**
     * Playback is started first; if it fails its code is returned and recording is never
     * attempted. Otherwise the record code is returned, and on the low-latency path any old
     * scheduler is replaced by a new one that runs OboeManager every 3 seconds after a 3-second
     * delay.
     */
    public int startRecordAndPlayer() {
        LoggerNative.info(TAG + "startRecordAndPlayer()");
        synchronized (mClientLock) {
            int playCode = startPlay();
            LoggerNative.info(TAG + "startRecordAndPlayer startPlayCode = " + playCode);
            if (playCode != 0) {
                return playCode;
            }
            int recordCode = startRecord();
            LoggerNative.info(TAG + "startRecordAndPlayer startRecordCode = " + recordCode);

            if (isLowLatency()) {
                // 停止现在正在执行的定时任务并销毁线程池
                if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
                // 启动定时任务
                OboeManager.getInstance().setThreadRun(true);
                scheduledExecutorService = Executors.newScheduledThreadPool(1);
                scheduledExecutorService.scheduleAtFixedRate(OboeManager.getInstance(), 3, 3, TimeUnit.SECONDS);

                LoggerNative.info(TAG + "startRecordAndPlayer() oboe thread begin!");
            }
            return recordCode;
        }
    }

    public void stopPlay() {
        LoggerNative.info(TAG + "stopPlay()");
        if (mPlayerImpl != null) {
            mPlayerImpl.stop();
        }
    }

    public void stopRecord() {
        LoggerNative.info(TAG + "stopRecord()");
        if (mRecordImpl != null) {
            mRecordImpl.stop();
        }
    }

    /**
     * Mirrors the low-latency part of startRecordAndPlayer: the Oboe thread and scheduler are
     * stopped before the streams, and recording is stopped before playback.
     */
    public void stopRecordAndPlayer() {
        LoggerNative.info(TAG + "stopMedia()");
        synchronized (mClientLock) {

            if (isLowLatency()) {
                OboeManager.getInstance().setThreadRun(false);
                if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
                LoggerNative.info(TAG + "startRecordAndPlayer() oboe thread end!");
            }

            stopRecord();
            stopPlay();
        }
    }
}
