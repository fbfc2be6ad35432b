/*
 * Singleton that drives the native input and output streams behind ClientAudioBridge and keeps the
 * audio parameters they are opened with. setSupportOboe and isInWhiteList decide the low-latency
 * flag from the build's manufacturer, model and API level. initRecord and initPlayer must run
 * before startRecord and startPlay, because those read the stored parameters. Each open stream is
 * tracked by the index openNative returns, with -1 meaning closed. As a Runnable, one run() pass
 * checks the stream states and the current output device and, in low-latency mode, restarts
 * playback and then recording through ClientAudioManager.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

public class OboeManager implements Runnable {
    private static final String TAG = "OboeManager, ";
    private RecordParams mRecordParams;
    private PlayerParams mPlayerParams;
    private int inputPresset;
    private int usage;
    private Context mContext;

    /**
     * Set only by setSupportOboe and isInWhiteList; it gates enableLowLatencyForOboe and the
     * restart logic in run().
     */
    private volatile boolean Low_Latency = false; //是否走低延迟
    private boolean isSupportOboe = false; //底层Audio是否支持Oboe

    /**
     * Index returned by openNative; -1 means no open stream, and a failed open leaves the negative
     * error code here.
     */
    private volatile int streamIndex_Input = -1;
    private volatile int streamIndex_OutPut = -1;

    private final Object mParamdLock = new Object();
    private final Object mRecordLock = new Object();
    private final Object mPlayerLock = new Object();

    private AudioManager mAudioManager;

    /**
     * Counts calls that see an unlisted device type; the log line is written once every 60 calls.
     */
    private volatile int mCheckPlayDevice = 0;
    /**
     * Number of consecutive run() passes whose device check failed; while it is under 5, run()
     * restarts playback because of the device.
     */
    private volatile int mSwitchPlayDevice = 0;
    private volatile boolean mThreadRun = true;

    private static OboeManager instance;

    /**
     * Lazy creation under the class lock; the instance lives for the rest of the process.
     */
    public static OboeManager getInstance() {
        synchronized (OboeManager.class) {
            if (instance == null)
                instance = new OboeManager();
        }
        return instance;
    }

    private OboeManager() {
        // Starts with support off, which also forces Low_Latency to false.
        setSupportOboe(false);
    }

    public void setmContext(Context context) {
        // Only the application context is kept; a null argument throws NullPointerException.
        mContext = context.getApplicationContext();
    }

    /**
     * Order matters: the manufacturer and model matches set true, the later model match sets
     * false, and API level 27 or lower overrides everything. A device that matches no string keeps
     * the value the field already had.
     */
    public boolean isInWhiteList() {

        if (!isSupportOboe) {
            return false;
        }
        if ("oppo".equals(Build.MANUFACTURER.toLowerCase())) {
            Low_Latency = true;
        }
        if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
            Low_Latency = true;
        }
        if ("zte".equals(Build.MANUFACTURER.toLowerCase())) {
            Low_Latency = true;
        }
        if (Build.MODEL.contains("ONEPLUS A5000")) {
            Low_Latency = true;
        }
        if (Build.MODEL.contains("ZTE A2022P")) {
            Low_Latency = true;
        }
        if (Build.MODEL.contains("PEXM00")) {
            Low_Latency = false;
        }

        if (Build.VERSION.SDK_INT <= 27) {
            Low_Latency = false;
        }

        if (Low_Latency) {
            LoggerNative.info(TAG + "the phone is in white list:|" + Build.MODEL + "|" + Build.MANUFACTURER.toLowerCase() + "|");
        } else {
            LoggerNative.info(TAG + "the phone is not in white list:|" + Build.MODEL + "|" + Build.MANUFACTURER.toLowerCase() + "|");
        }
        return Low_Latency;
    }

    /**
     * Always returns true; enabling support re-runs the device list check.
     */
    public boolean setSupportOboe(boolean supportOboe) {
        LoggerNative.info(TAG + "supportOboe=" + supportOboe);
        isSupportOboe = supportOboe;
        if (!supportOboe) {
            Low_Latency = false;
        } else {
            isInWhiteList();
        }
        return true;
    }

    public boolean isSupportOboe() {
        return isSupportOboe;
    }

    public boolean isLow_Latency() {
        return Low_Latency;
    }

    /**
     * Locks both the instance and mParamdLock while storing a copy of the parameters and their
     * audio source as the input preset.
     */
    public synchronized void initRecord(RecordParams recordParams) {
        synchronized (mParamdLock) {
            mRecordParams = RecordParams.obtain(recordParams);
            inputPresset = mRecordParams.audioSource;
            LoggerNative.info(TAG + "initRecord()  succeed !");
        }
    }

    public synchronized void initPlayer(PlayerParams playerParams) {
        synchronized (mParamdLock) {
            mPlayerParams = PlayerParams.obtain(playerParams);
            // A voice-call stream maps to usage 2 and any other stream type to 13; the value is
            // passed as the last argument to openNative.
            usage = (mPlayerParams.streamType == AudioManager.STREAM_VOICE_CALL) ? 2 : 13;
            LoggerNative.info(TAG + "initPlayer()  succeed !");
        }
    }

    public synchronized boolean startPlay() {
        int errorcode;
        // Closes the input stream as well as any old output stream, so recording has to be started
        // again after a call to this method.
        stopRecord();
        stopPlay();
        synchronized (mPlayerLock) {
            streamIndex_OutPut = ClientAudioBridge.openNative(
                    mPlayerParams.sampleRateInHz,
                    1,
                    1,
                    -1,
                    0,
                    -1, false, usage);
            // A negative index is the failure code from openNative and is only logged.
            if (streamIndex_OutPut < 0) {
                LoggerNative.info(TAG + "start() output stream failed! errorcode=" + streamIndex_OutPut);
                return false;
            }
            LoggerNative.info(TAG + "start()  stream open succeed! streamIndex_OutPut=" + streamIndex_OutPut + " outputPresset=" + usage);

            // 0 from startNative means success; on failure the output index stays set, so stopPlay
            // will still close it.
            errorcode = ClientAudioBridge.startNative(false);

            if (errorcode == 0) {
                LoggerNative.info(TAG + "startPlay()  succeed !");
                return true;
            }
            LoggerNative.info(TAG + "startPlay()  failed !");
        }
        return false;
    }

    public synchronized boolean startRecord() {
        int errorcode;
        // Only the input stream is closed first; playback is left running.
        stopRecord();
        synchronized (mRecordLock) {
            streamIndex_Input = ClientAudioBridge.openNative(
                    mRecordParams.sampleRateInHz,
                    1,
                    1,
                    inputPresset,
                    0,
                    -1, true, -1);
            if (streamIndex_Input < 0) {
                LoggerNative.info(TAG + "start() input stream failed! errorcode=" + streamIndex_Input);
                return false;
            }
            LoggerNative.info(TAG + "start()  stream open succeed! streamIndex_Input=" + streamIndex_Input + " inputPresset=" + inputPresset);
            errorcode = ClientAudioBridge.startNative(true);

            if (errorcode == 0) {
                LoggerNative.info(TAG + "startRecord()  succeed !");
                return true;
            }
            LoggerNative.info(TAG + "startRecord()  failed !");

        }
        return false;
    }

    public synchronized void stopPlay() {
        synchronized (mPlayerLock) {
            // The >= 0 check makes repeated calls harmless; the index is reset to -1 after the
            // stream is closed.
            if (streamIndex_OutPut >= 0) {
                LoggerNative.info(TAG + " close output streamindex = " + streamIndex_OutPut);
                ClientAudioBridge.closeNative(false, streamIndex_OutPut);
                streamIndex_OutPut = -1;
            }
        }
    }

    public synchronized void stopRecord() {
        synchronized (mRecordLock) {
            if (streamIndex_Input >= 0) {
                LoggerNative.info(TAG + " close input streamindex = " + streamIndex_Input);
                ClientAudioBridge.closeNative(true, streamIndex_Input);
                streamIndex_Input = -1;
            }

        }
    }

    public AudioManager getAudioManager() {
        // Created on first use; it stays null while no context has been set.
        if (mAudioManager == null && mContext != null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    public boolean isNotInAudioDeviceList(int type) {
        // True for any type outside these seven output device types.
        return type != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                && type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                && type != AudioDeviceInfo.TYPE_WIRED_HEADSET
                && type != AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                && type != AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                && type != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                && type != AudioDeviceInfo.TYPE_USB_HEADSET;
    }

    /**
     * Returns false only when the native output device is found among the system devices, has a
     * listed type, and does not match the speaker type ClientAudioManager was set up with; every
     * other case returns true.
     */
    public synchronized boolean checkPlayDevice() {
        AudioManager audioManager;
        int deviceId = ClientAudioBridge.getDeviceId(false, 2);

        // A device id of 0 or below is treated as nothing to check.
        if (deviceId <= 0)
            return true;
        audioManager = getAudioManager();

        // The device comparison runs only above API level 27; on older levels the method always
        // returns true.
        if (Build.VERSION.SDK_INT > 27) {
            AudioDeviceInfo[] devArr = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo audioDeviceInfo : devArr) {
                if (audioDeviceInfo.getId() == deviceId) {
                    //初始化屏幕模式下直接返回true
                    if (ClientAudioManager.getInstance(mContext).isInitScreenMode()) {
                        return true;
                    }
                    // Unlisted device types are accepted; only listed types are checked against
                    // the configured speaker type.
                    if (isNotInAudioDeviceList(audioDeviceInfo.getType())){
                        if (mCheckPlayDevice % 60 == 0)
                            LoggerNative.info(TAG + " checkPlayDevice AudioDeviceInfoId = " + audioDeviceInfo.getType());
                        mCheckPlayDevice++;
                        return true;
                    }
                    else{
                        mCheckPlayDevice = 0;
                    }
                    // Types 1 to 4 select speaker, earpiece, Bluetooth (A2DP or SCO) or wired/USB
                    // headset; any other value accepts the device.
                    switch (ClientAudioManager.getInstance(mContext).getInitSpeakerType()) {
                        case 1: // 扬声器
                            if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                LoggerNative.info(TAG + " checkPlayDevice TYPE_SPEAKER AudioDeviceInfoId = " + audioDeviceInfo.getType());
                                return false;
                            }
                            break;
                        case 2: // 听筒
                            if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                                LoggerNative.info(TAG + " checkPlayDevice TYPE_EARPIECE AudioDeviceInfoId = " + audioDeviceInfo.getType());
                                return false;
                            }
                            break;
                        case 3: // 蓝牙
                            if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                                    && audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                                LoggerNative.info(TAG + " checkPlayDevice TYPE_BLUETOOTH AudioDeviceInfoId = " + audioDeviceInfo.getType());
                                return false;
                            }
                            break;
                        case 4: // 耳机
                            if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADSET
                                    && audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                    && audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_USB_HEADSET) {
                                LoggerNative.info(TAG + " checkPlayDevice TYPE_HEADER AudioDeviceInfoId = " + audioDeviceInfo.getType());
                                return false;
                            }
                            break;
                        default:
                            break;

                    }
                    // Only the first device with a matching id is examined.
                    break;
                }
            }
        }

        return true;
    }

    public void enableLowLatencyForOboe(boolean bLowLatency) {
        // Does nothing unless the device qualified for low latency.
        if (Low_Latency) {
            ClientAudioBridge.setLowLatencyForOboe(bLowLatency);
        }
    }

    /**
     * Runs one monitoring pass and acts only when low latency is on, the monitor is enabled and
     * playback, recording or the device check is failing. It then waits 2 s and checks again
     * before acting. For example, after a device mismatch on 5 passes in a row, mSwitchPlayDevice
     * reaches 5 and playback is no longer restarted because of the device; only a stopped playback
     * stream or a stopped recording stream then causes a restart.
     */
    @Override
    public void run() {
        boolean isPlay = isPlaying();
        boolean isRecord = isRecording();
        boolean checkPlay = checkPlayDevice();
        boolean checkStatus = (Low_Latency && (!isPlay || !isRecord || !checkPlay) && mThreadRun);
        if (checkStatus) {
            SystemClock.sleep(2000);
            isPlay = isPlaying();
            isRecord = isRecording();
            checkPlay = checkPlayDevice();
            if (Low_Latency && mThreadRun) {
                if (!checkPlay)
                    mSwitchPlayDevice++;
                else
                    mSwitchPlayDevice = 0;
                if (!checkPlay && (mSwitchPlayDevice < 5)) {
                    LoggerNative.info(TAG + "VoiceMonitor case LowLatency  checkPlayDevice=" + checkPlay);
                    // The restart does not return, so startRecord below also runs, because
                    // startPlay closes the input stream.
                    ClientAudioManager.getInstance(mContext).startPlay();
                } else if (!isPlay) {
                    LoggerNative.info(TAG + "VoiceMonitor case LowLatency isPlay=" + isPlay);
                    ClientAudioManager.getInstance(mContext).startPlay();
                    // Returns right after restarting playback, so recording is restarted only on a
                    // later pass.
                    return;
                } else if (isRecord)
                    return;
                else {
                    LoggerNative.info(TAG + "VoiceMonitor no case LowLatency  isRecord=" + isRecord);
                }
                ClientAudioManager.getInstance(mContext).startRecord();
            }
        } else {
            // A pass that finds nothing wrong resets the run of device failures.
            mSwitchPlayDevice = 0;
        }
    }

    public synchronized boolean isPlaying() {
        synchronized (mPlayerLock) {
            // The stream is treated as active only when the native state is 0; with index -1 the
            // native side is still queried.
            int state = ClientAudioBridge.getStateNative(false, streamIndex_OutPut);
            if (state == 0) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isRecording() {
        synchronized (mRecordLock) {
            int state = ClientAudioBridge.getStateNative(true, streamIndex_Input);
            if (state == 0) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setThreadRun(boolean mThreadRun) {
        synchronized (mParamdLock) {
            this.mThreadRun = mThreadRun;
            LoggerNative.info(TAG + "setThreadRun() " + mThreadRun);
            // Changing the monitor flag also resets the count of device failures.
            mSwitchPlayDevice = 0;
        }
    }
}
