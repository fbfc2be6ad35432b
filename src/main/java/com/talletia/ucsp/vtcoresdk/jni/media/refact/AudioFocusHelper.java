/*
 * Requests and abandons voice-communication audio focus through AudioManager. Below Android O it
 * uses the legacy stream-based calls, and from O on it uses an AudioFocusRequest built once in the
 * constructor. The instance is its own focus listener, so when focus comes back as AUDIOFOCUS_GAIN
 * it re-enables the speaker through MediaControlAgentNative, while other changes are only logged.
 * A null Context leaves audioManager null, which makes both request and abandon do nothing.
 */
package com.talletia.ucsp.vtcoresdk.jni.media.refact;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;
import com.talletia.ucsp.vtcoresdk.jni.MediaControlAgentNative;

/**
 * 管理音频焦点的申请与释放。
 */

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "AudioFocusHelper";
    /**
     * Stays null when the constructor gets a null Context; requestAudioFocus and abandonAudioFocus
     * check it before anything else.
     */
    AudioManager audioManager;

    /**
     * Built only on Android O and above; on older versions it stays null and the listener-based
     * legacy calls are used instead.
     */
    AudioFocusRequest focusRequest;

    public AudioFocusHelper(Context context) {
        if (context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            // Delayed gain is accepted, so a request may be granted later and arrive in
            // onAudioFocusChange as AUDIOFOCUS_GAIN, which then turns the speaker back on.
            focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttr)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
        }
    }

    private void resumeVoice() {
        LoggerNative.info(TAG + "resumeVoice");
        MediaControlAgentNative.setSpeakerEnabled(true);
    }
    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The legacy abandon is matched by listener, and this instance is the listener passed
            // in the legacy request, so the two calls pair up.
            audioManager.abandonAudioFocus(this);
        } else {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LoggerNative.info(TAG + "onAudioFocusChange focusChange:" + focusChange);
        // Only a full gain triggers an action; every loss and transient case just breaks, so
        // losing focus mutes nothing here.
        switch (focusChange) {
                // 长时间失去AudioFocus
                case AudioManager.AUDIOFOCUS_LOSS:
                  break;
                  // 短暂失去AudioFocus
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                  break;
                  // 短暂获得AudioFocus
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                  break;
                  // 重新获得焦点，恢复声音
                case AudioManager.AUDIOFOCUS_GAIN:
                  resumeVoice();
                  break;
                default:
                  break;
      }
    }

    public void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(this,
                    // Use the voice call stream.
                    AudioManager.STREAM_VOICE_CALL,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            if (focusRequest == null) {
                    LoggerNative.info(TAG + "requestAudioFocus focusRequest is null,so return");
                    return;
            }

            // The request code (granted, failed or delayed) is only logged and not returned, so
            // callers cannot tell whether focus was obtained.
            int focusRequestCode = audioManager.requestAudioFocus(focusRequest);
            LoggerNative.info(TAG + "requestAudioFocus focusRequest requestCode:" + focusRequestCode);
        }
    }
}
