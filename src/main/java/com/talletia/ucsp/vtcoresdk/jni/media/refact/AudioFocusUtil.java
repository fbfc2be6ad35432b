/*
 * Wraps an AudioManager, fetched lazily from the application context, to route call audio between
 * Bluetooth SCO, earpiece, wired headset and speakerphone, and to request and abandon focus with
 * this instance as the listener. Each focus change is passed, under mListenerLock, to the
 * registered OnFocusChangedListener list. A gain or a transient loss also calls setThreadRun(true)
 * or setThreadRun(false) on OboeManager when Oboe is supported. releaseAudioFocus and tempRelease
 * both stop SCO, reset the mode to MODE_NORMAL and abandon focus; only releaseAudioFocus also
 * turns off the speakerphone.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供对于 AudioManager 的常用封装
 */
@SuppressWarnings("AliDeprecation")
public class AudioFocusUtil implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "ClientAudioFocusUtil, ";

    /**
     * Set on the first getAudioManager call; the routing and focus methods all reach it through
     * that getter.
     */
    private AudioManager mAudioManager;
    private Context mContext;
    /**
     * Guards listeners for add, remove and the dispatch loop in onAudioFocusChange, so another
     * thread cannot change the list while it is being iterated.
     */
    private final Object mListenerLock = new Object();
    /**
     * Created on the first add. Duplicates are kept, so a listener added twice is called twice per
     * change and needs two removals.
     */
    private List<OnFocusChangedListener> listeners;

    /**
     * Keeps the application context rather than the one passed in; a null context throws
     * NullPointerException here.
     */
    AudioFocusUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 放弃焦点回调
     */
    public void abandonAudioFocus() {
        getAudioManager().abandonAudioFocus(this);
    }

    public void addOnAudioFocusChangedListener(OnFocusChangedListener listener) {
        synchronized (mListenerLock) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
        }
    }

    /**
     * 蓝牙连接上耳机，设置手机声音输出到蓝牙上
     */
    public void connectBlueTooth() {
        AudioManager mAudioManager = getAudioManager();
        LoggerNative.info(TAG + "connectBlueTooth() start, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
        // Unlike the other routes, this one starts SCO instead of stopping it, and only the
        // speakerphone is switched off.
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.startBluetoothSco();
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        LoggerNative.info(TAG + "connectBlueTooth() end, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
    }

    /**
     * 设置手机将声音输出到听筒
     */
    public void connectEarPiece() {
        AudioManager mAudioManager = getAudioManager();
        LoggerNative.info(TAG + "connectEarPiece() start, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
        // connectHeader runs these same steps: with SCO and the speakerphone both off, the system
        // chooses between a plugged headset and the earpiece on its own.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        LoggerNative.info(TAG + "connectEarPiece() end, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
    }

    /**
     * 耳机连接上手机，设置手机声音输出到耳机
     */
    public void connectHeader() {
        AudioManager mAudioManager = getAudioManager();
        LoggerNative.info(TAG + "connectHeader() start, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
        // Same body as connectEarPiece; nothing here selects the wired headset explicitly.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        LoggerNative.info(TAG + "connectHeader() end, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
    }

    /**
     * 设置手机声音输出到扬声器
     */
    public void connectSpeaker() {
        AudioManager mAudioManager = getAudioManager();
        LoggerNative.info(TAG + "connectNone() start, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
        // SCO is stopped before the speakerphone is enabled, so the two routes are never requested
        // at the same time.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        if (!mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(true);
        }
        LoggerNative.info(TAG + "connectNone() end, isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()
                + ", isSpeakerphoneOn = " + mAudioManager.isSpeakerphoneOn());
    }

    public AudioManager getAudioManager() {
        if (mAudioManager == null) {
            // Cached after the first lookup, so later calls return the same AudioManager.
            mAudioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * 焦点改变后的回调
     *
     * @param focusChange 声音焦点改变类型
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        synchronized (mListenerLock) {
            // Listeners get every focusChange value, including ones the switch below ignores, and
            // they are called before any OboeManager change.
            if (this.listeners != null && this.listeners.size() > 0) {
                for (OnFocusChangedListener onFocusChangedListener : this.listeners) {
                    onFocusChangedListener.onAudioFocusChange(focusChange);
                }
            }

                String str = "";
                // Only GAIN and LOSS_TRANSIENT touch OboeManager; LOSS and LOSS_TRANSIENT_CAN_DUCK
                // only pick a log label, and any other value returns without logging, all still
                // under mListenerLock.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        str = "\u83b7\u53d6\u7126\u70b9";
                        if (OboeManager.getInstance().isSupportOboe()) {
                            OboeManager.getInstance().setThreadRun(true);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        str = "\u7279\u6b8a\u6e05\u7a7a\u4e0b\u6682\u65f6\u5931\u53bb\u7126\u70b9";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        str = "\u5f7b\u5e95\u5931\u53bb\u7126\u70b9";
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        str = "\u6682\u65f6\u5931\u53bb\u7126\u70b9";
                        if (OboeManager.getInstance().isSupportOboe()) {
                            OboeManager.getInstance().setThreadRun(false);
                        }
                        break;
                    default:
                        return;
                }
                Log.e("AudioFocusUtil", str);
        }
    }

    /**
     * 手动关闭并释放
     */
    public void releaseAudioFocus() {
        AudioManager mAudioManager = getAudioManager();

        LoggerNative.info(TAG + "releaseAudioFocus(), isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn());

        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setSpeakerphoneOn(false);
        }
        // The mode is written only when it differs from MODE_NORMAL, so an already normal mode is
        // left untouched.
        if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Focus is abandoned last, after the routing and mode have been reset.
        abandonAudioFocus();
    }

    /**
     * The list exists only after the first add, so before
     * addOnAudioFocusChangedListener this does nothing.
     */
    public void removeOnAudioFocusChangedListener(OnFocusChangedListener listener) {
        synchronized (mListenerLock) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 请求焦点
     *
     * @return 返回相应请求的结果
     */
    public int requestAudioFocus(int streamType, int flag) {
        // flag is passed as the duration hint, for example AudioManager.AUDIOFOCUS_GAIN. The
        // return value is AudioManager's request code, and later changes arrive in
        // onAudioFocusChange because this instance is the listener.
        return getAudioManager().requestAudioFocus(this, streamType, flag);
    }

    /**
     * 临时释放
     */
    public void tempRelease() {
        AudioManager mAudioManager = getAudioManager();
        LoggerNative.info(TAG + "tempRelease(), isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn());
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        // Unlike releaseAudioFocus, this leaves the speakerphone state as it is.
        if (mAudioManager.getMode() != AudioManager.MODE_NORMAL) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        abandonAudioFocus();
    }

    /**
     * Called while mListenerLock is held, so a blocking implementation delays every other add,
     * remove and dispatch.
     */
    public interface OnFocusChangedListener {
        /**
         * 焦点改变
         *
         * @param focusChange 声音焦点改变类型
         */
        void onAudioFocusChange(int focusChange);
    }

}
