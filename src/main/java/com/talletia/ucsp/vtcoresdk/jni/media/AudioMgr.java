/*
 * Coordinates call audio on Android. A lazily created singleton ties together a shared
 * AudioGrabber for capture, a shared AudioPlayer for playback and the system AudioManager for
 * mode, focus and output routing. shareInstance must run first, because the constructor fills the
 * static fields that the other static methods dereference, several without a null check. A boolean
 * screen mode picks the setup: true means MODE_NORMAL with focus on STREAM_SYSTEM, and false means
 * MODE_IN_COMMUNICATION with focus on STREAM_VOICE_CALL. While capture runs, a single-thread
 * executor keeps calling getFrame on the grabber, and the buffers the grabber reports arrive in
 * outputData.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioMgr implements AudioGrabber.OnAudioTransferListener, AudioManager.OnAudioFocusChangeListener {
    private static AudioGrabber _audioGrabber;
    private static AudioPlayer _audioPlayer;
    /**
     * Holds the consumer thread most recently created by startRecordRunnable's factory, or null
     * after stopCapture.
     */
    private static volatile Thread _threadRecord;
    private static final Object frameLock = new Object();

    /**
     * Route codes for changeSpeakerType; any value other than TYPE_HEADER and TYPE_BLUETOOTH,
     * TYPE_NONE included, takes the built-in speaker branch.
     */
    public static final int TYPE_NONE = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_BLUETOOTH = 3;
    private static AudioMgr _Instance = null;
    private static boolean _isPlayStart = false;
    private static volatile boolean _isRecoedStart = false;
    private static int _audioMode;
    private static boolean initScreenMode = false;
    private static int initSpeakerType = TYPE_NONE;
    /**
     * Route set by the previous changeSpeakerType call; it decides whether Bluetooth SCO is turned
     * off when changing route and in releaseAudioMode.
     */
    private static int lastSpeakerType = TYPE_NONE;
    /**
     * changeScreenMode takes changeModeLock and then initModeLock, while changeSpeakerType uses
     * only changeTypeLock, so a route change is not ordered against a mode change.
     */
    private static final Object initModeLock = new Object();
    private static final Object changeModeLock = new Object();
    private static final Object changeTypeLock = new Object();

    /**
     * The consumer loop checks the volatile flag and its own thread, so clearing _isRecoedStart or
     * starting a newer loop is what ends it, after the current getFrame returns.
     */
    private static Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            LoggerNative.info("AudioMgr: recordRunnable() begin");
            while(_isRecoedStart && _threadRecord == Thread.currentThread()){
                synchronized (frameLock) {
                    // The identity check is repeated inside the lock, so a loop that was waiting
                    // here after being superseded does not fetch one more frame; at most one
                    // getFrame runs at a time.
                    if (_isRecoedStart && _threadRecord == Thread.currentThread()) {
                        _audioGrabber.getFrame();
                    }
                }
            }
            LoggerNative.info("AudioMgr: recordRunnable() end");
        }
    };

    private static void startRecordRunnable() {
        // A new executor is built on each start, because the previous one was shut down and a
        // shut-down executor accepts no tasks. The factory records the worker in _threadRecord
        // when the thread is created, which happens on the execute below, so the new loop passes
        // its identity check and any older loop fails it.
        frameExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r,"AudioConsumerThread");
                        _threadRecord = t;
                        return t;
                    }
                },new ThreadPoolExecutor.DiscardPolicy(){
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                super.rejectedExecution(r, e);
                LoggerNative.info("AudioMgr: rejectedExecution");
            }
        });
        frameExecutor.execute(recordRunnable);
    }

    private static ExecutorService frameExecutor;
    /**
     * shutdownNow interrupts the worker but does not wait for it. The loop itself ends only after
     * _isRecoedStart is cleared or a newer loop is started.
     */
    private static void stopRecordRunnable() {
        if(frameExecutor != null)
        {
            frameExecutor.shutdownNow();
        }
    }
    private static AudioManager _audioManeger;
    private Context _context = null;
    private static String TAG = "AudioManeger";

    /**
     * Reached only through shareInstance; registering this instance as the grabber's transfer
     * listener is what routes captured data into outputData.
     */
    private AudioMgr(Context context) {
        _context = context;
        _audioGrabber = AudioGrabber.shareInstance(context);
        _audioGrabber.setAudioTransferListener(this);
        _audioPlayer = AudioPlayer.shareInstance(_context);
        _audioManeger = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void closeCapture() {
       LoggerNative. info("AudioMgr: closeCapture() begin");
        Log.d(TAG, "closeCapture");

        // The null checks let closing run before shareInstance; once capture is closed,
        // releaseAudioMode also restores MODE_NORMAL and abandons focus.
        if (_audioGrabber != null) {
            _audioGrabber.releaseRecord();
        }
        if (_audioManeger != null) {
            releaseAudioMode();
        }
       LoggerNative. info("AudioMgr: closeCapture() end");
    }

    public static void closePlay() {
       LoggerNative. info("AudioMgr: closePlay() begin");
        Log.d(TAG, "closePlay");

        if (_audioPlayer != null) {
            _audioPlayer.releaseTrack();
        }
       LoggerNative. info("AudioMgr: closePlay() end");
    }

    public static boolean getInitScreenMode() {
        return AudioMgr.initScreenMode;
    }

    public static void changeScreenMode(boolean newScreenMode) {
        synchronized (changeModeLock) {
            // Example: current false, requested false, but getMode reports MODE_NORMAL.
            // isModeUnExpect is true, so mode and focus are reapplied, but the player and grabber
            // are not rebuilt because the flag itself did not change.
            boolean isInitScreenModeChanged = AudioMgr.initScreenMode != newScreenMode;
            boolean needChange = isInitScreenModeChanged || isModeUnExpect();
            LoggerNative.info("AudioMgr, changeModeLock, initScreenMode = " + initScreenMode + ", newScreenMode = " + newScreenMode + ", needChange = " + needChange);
            if (needChange) {
                AudioMgr.initScreenMode = newScreenMode;
                initScreenMode(newScreenMode);
                if (isInitScreenModeChanged) {
                    setPlayerAndGrabberScreenMode(newScreenMode);
                }
            }
        }
    }

    public static void changeSpeakerType(int type) {
        synchronized (changeTypeLock) {
            // Focus is requested again on every route change for the stream that matches the
            // current screen mode, and a drifted mode is corrected before routing; the request
            // result is only logged.
            int result = _audioManeger.requestAudioFocus(_Instance, initScreenMode ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);//重新获取音频焦点
            LoggerNative.info("AudioMgr, changeSpeakerType, isModeUnExpect = " + isModeUnExpect());
            if (isModeUnExpect()) {
                _audioManeger.setMode(initScreenMode ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            }
            LoggerNative.info("AudioMgr, changeSpeakerType, type = " + type + ", request result = " + result);
            // lastSpeakerType tells this branch and the default branch whether SCO may be active,
            // so it is turned off only when leaving the Bluetooth route.
            if (type == TYPE_HEADER) { // 耳机模式
                if(lastSpeakerType == TYPE_BLUETOOTH) {
                    _audioManeger.setBluetoothScoOn(false);
                    _audioManeger.stopBluetoothSco();
                }
                _audioManeger.setSpeakerphoneOn(false);
            } else if (type == TYPE_BLUETOOTH) { // 蓝牙模式
                _audioManeger.setSpeakerphoneOn(false);
                _audioManeger.startBluetoothSco();
                _audioManeger.setBluetoothScoOn(true);
            } else { // 手机免提
                if(lastSpeakerType == TYPE_BLUETOOTH) {
                    _audioManeger.setBluetoothScoOn(false);
                    _audioManeger.stopBluetoothSco();
                }
                // The loudspeaker is used only in voice mode (screen mode false); in screen mode
                // speakerphone is switched off.
                _audioManeger.setSpeakerphoneOn(!initScreenMode);
            }
            lastSpeakerType = type;
        }
    }

    private static void initScreenMode(boolean screenMode) {
        synchronized (initModeLock) {
            LoggerNative.info("AudioMgr, initScreenMode, screenMode = " + screenMode);
            AudioMgr.initScreenMode = screenMode;
            // Focus is requested before the mode is set, and the result does not stop the mode
            // change.
            int result = _audioManeger.requestAudioFocus(_Instance, screenMode ? AudioManager.STREAM_SYSTEM : AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);
            LoggerNative.info("AudioMgr: setAudioMode() _audioManeger.requestAudioFocus result= " + result);
            if (!screenMode) {//语音模式
                _audioManeger.setMode(AudioManager.MODE_IN_COMMUNICATION);
                LoggerNative.info("AudioMgr: setAudioMode() _audioMode= AudioManager.MODE_IN_COMMUNICATION");
            } else {//音视频模式
                _audioManeger.setMode(AudioManager.MODE_NORMAL);
                LoggerNative.info("AudioMgr: setAudioMode() _audioMode= AudioManager.MODE_NORMAL");
            }
        }
    }

    private static boolean isModeUnExpect() {
        // Example: MODE_IN_COMMUNICATION while initScreenMode is true returns true, as does
        // MODE_NORMAL while it is false.
        return (initScreenMode && _audioManeger.getMode() != AudioManager.MODE_NORMAL) || (!initScreenMode && _audioManeger.getMode() != AudioManager.MODE_IN_COMMUNICATION);
    }

    public static boolean isPlayStart() {
        // Both state queries dereference the shared objects directly, so shareInstance must have
        // run.
        return _audioPlayer.getIsPlayStarting();
    }

    public static boolean isRecordStart() {
        return _audioGrabber.getIsRecordStarting();
    }

    public static int playWithdData(byte[] pcmNodes, int datalen){
        // Returns -1 for null data, a non-positive length or no player; otherwise the player's
        // write result. The write comes first so the track has data, then startPlay. The player
        // only starts a track that is not already playing, so after a screen-mode rebuild stops
        // playback, the next frame restarts it.
        int ret = -1;
        if(pcmNodes == null || datalen <=0)
            return ret;
        if(_audioPlayer != null){
            ret = _audioPlayer.writeFrame(pcmNodes,datalen);
            _audioPlayer.startPlay();
            _isPlayStart = true;
        }
        return ret;
    }

    public static void releaseAudioMode() {
        LoggerNative. info("AudioMgr: releaseAudioMode() begin");
        if (_audioManeger != null) {
            try {
                // SCO is turned off only if the last route was Bluetooth. A RuntimeException from
                // any call is caught and logged, skipping the remaining calls while the caller
                // still returns normally.
                if (lastSpeakerType == TYPE_BLUETOOTH) {
                    _audioManeger.stopBluetoothSco();
                    _audioManeger.setBluetoothScoOn(false);
                }
                _audioManeger.setMode(AudioManager.MODE_NORMAL);
                _audioManeger.abandonAudioFocus(_Instance);//放弃焦点
                LoggerNative. info("AudioMgr: releaseAudioMode() setAudioMode() MODE_NORMAL");
            } catch (RuntimeException e) {
                e.printStackTrace();
               LoggerNative. info("AudioMgr: releaseAudioMode()) _audioManeger.setMode()  failed,reason:"+ e.toString());
            }
        }
       LoggerNative. info("AudioMgr: releaseAudioMode() end");
    }

    public static void setInitScreenMode(boolean screenMode) {
        // Only stores the flag; unlike changeScreenMode it leaves the mode, focus, player and
        // grabber untouched.
        AudioMgr.initScreenMode = screenMode;
    }

    public static void setInitSpeakerType(int type) {
        AudioMgr.initSpeakerType = type;
    }

    /**
     * The flag is cleared before shutdown so the old loop exits. A fresh loop is started
     * afterwards only if capture was running before.
     */
    private static void setPlayerAndGrabberScreenMode(boolean screenMode) {
        boolean wasRecording = _isRecoedStart;
        _isRecoedStart = false;
        stopRecordRunnable();
        if (_audioPlayer != null) {
            _audioPlayer.setScreenMode(screenMode);
        }
        if (_audioGrabber != null) {
            _audioGrabber.setScreenMode(screenMode);
        }
        if (wasRecording) {
            _isRecoedStart = true;
            startRecordRunnable();
        }
    }

    /**
     * Created once from the application context; contexts passed on later calls are ignored.
     */
    public static AudioMgr shareInstance(Context context) {
        if (_Instance == null) {
            _Instance = new AudioMgr(context.getApplicationContext());
        }
        return _Instance;
    }

    public static void startCapture() {
        Log.d(TAG, "startCapture");

       LoggerNative. error("AudioMgr:startCapture() begin");
        if (_audioGrabber != null) {
            _audioGrabber.startRecord();
        }
        // The flag is set before the loop starts so its while condition holds, and stopping first
        // discards any running executor before the replacement is built.
        _isRecoedStart = true;
        LoggerNative. error("AudioMgr:startCapture() before new Thread");
        stopRecordRunnable();
        startRecordRunnable();
       LoggerNative. error("AudioMgr:startCapture() end");
    }

    public static void startPlay() {
        Log.d(TAG, "startPlay");
       LoggerNative. info("AudioMgr: startPlay() begin");

        if (_audioPlayer != null) {
            _audioPlayer.startPlay();
            _isPlayStart = true;
        }
       LoggerNative. info("AudioMgr: startPlay() end");
    }

    public static void stopCapture() {
       LoggerNative. error("AudioMgr: stopCapture() begin");
        Log.d(TAG, "stopCapture");

        // Clearing the flag and nulling _threadRecord each fail the loop's check, so the loop ends
        // after any getFrame already in progress; shutdownNow then interrupts the worker.
        _isRecoedStart = false;
        if (_audioGrabber != null) {
            _audioGrabber.stopRecord();
        }
        _threadRecord = null;
        stopRecordRunnable();
       LoggerNative. error("AudioMgr: stopCapture() end ");
    }

    public static void stopPlay() {
       LoggerNative. info("AudioMgr: stopPlay() begin");
        Log.d(TAG, "stopPlay");
        if (_audioPlayer != null) {
            _audioPlayer.stopPlay();
            _isPlayStart = false;
        }
       LoggerNative. info("AudioMgr: stopPlay() end");
    }

    // 音量焦点改变监听
    @Override
    public void onAudioFocusChange(int focusChange) {
        // The external listener receives every focus code, including those the switch below
        // returns on without logging.
        if (focusChangedListener != null) {
            focusChangedListener.onAudioFocusChange(focusChange);
        }
        String audioFocusChange = "";
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS: { // -1
                audioFocusChange = "彻底失去焦点";
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: { // -2
                audioFocusChange = "暂时失去焦点";
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: { // -3
                audioFocusChange = "特殊清空下暂时失去焦点";
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN: { // 1
                audioFocusChange = "获取焦点";
                break;
            }
            default:
                return;
        }
        Log.e("AudioFocusUtil", audioFocusChange);
    }

    static OnAudioFocusChangedListener focusChangedListener;

    public static void setOnAudioFocusChangedListener(OnAudioFocusChangedListener listener) {
        AudioMgr.focusChangedListener = listener;
    }

    public interface OnAudioFocusChangedListener {
        void onAudioFocusChange(int focusChange);
    }

    @Override
    public void outputData(byte[] buffer, int len) {
        // Captured buffers go straight to the static AudioGrabber.onAudioGrabberCapture; this
        // instance stores nothing.
        AudioGrabber.onAudioGrabberCapture(buffer, len);
    }
}
