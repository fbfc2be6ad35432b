/*
 * Turns speech into text with the platform SpeechRecognizer and forwards volume, partial text and
 * final text to a VolumeCallBack. start creates the recognizer lazily and reuses it, cancelling
 * any session still running before it starts another. stop ends recording but still lets the
 * pending result arrive, and destroy releases the recognizer. mListening marks an active session
 * and is cleared when a final result or an error arrives.
 */
package com.cc.zxy.ui.activity.webview.transto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.cc.zxy.ui.activity.webview.transto.record.VolumeCallBack;

import java.util.ArrayList;

import core.eamp.cc.base.utils.LogUtil;
import core.eamp.cc.base.utils.ToastManager;

/**
 * 语音转文字，由系统的 SpeechRecognizer 识别(在主线程调用)。
 * 设备上没有识别服务时只提示，不回调文字。
 */
public class ASTControl {

    private static final String TAG = "ASTControl";

    private Activity mActivity;
    private VolumeCallBack mCallBack;
    private SpeechRecognizer mRecognizer;
    private boolean mListening;

    public ASTControl(Activity activity, VolumeCallBack callBack) {
        this.mActivity = activity;
        this.mCallBack = callBack;
    }

    /**
     * 开始听写
     */
    public void start() {
        // Without an available service, the user only sees a toast and the callback receives
        // nothing.
        if (!SpeechRecognizer.isRecognitionAvailable(mActivity)) {
            LogUtil.e(TAG, "没有可用的语音识别服务");
            ToastManager.getInstance(mActivity).showToast("当前设备不支持语音识别");
            return;
        }
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
            mRecognizer.setRecognitionListener(new Listener());
        }
        if (mListening) {
            // cancel discards the running session, so only the new session reports text.
            mRecognizer.cancel();
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Required for onPartialResults to be called while the user is still speaking.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());
        mListening = true;
        mRecognizer.startListening(intent);
    }

    /**
     * 停止录音，已说的话仍会给出结果
     */
    public void stop() {
        if (mRecognizer != null && mListening) {
            mRecognizer.stopListening();
        }
    }

    /**
     * 释放识别器
     */
    public void destroy() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            // Nulling the field lets a later start create a fresh recognizer. Calling destroy
            // before any start does nothing beyond clearing the flag.
            mRecognizer = null;
        }
        mListening = false;
    }

    /**
     * Takes the first entry of the recognition list. It returns null when the bundle or the list
     * is missing or empty, and in that case the listeners report nothing.
     */
    private static String first(Bundle results) {
        if (results == null) {
            return null;
        }
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        return texts.get(0);
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (mCallBack != null) {
                // The float rms level is widened to the double that onVolume takes.
                mCallBack.onVolume(rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            LogUtil.e(TAG, "语音识别出错 " + error);
            // Errors are only logged. The callback receives no failure, so the caller simply gets
            // no text.
            mListening = false;
        }

        @Override
        public void onResults(Bundle results) {
            mListening = false;
            String text = first(results);
            if (text != null && mCallBack != null) {
                // The final result goes to all three callbacks with the same text. allWord is
                // called only from here.
                mCallBack.currentWord(text);
                mCallBack.forNowWord(text);
                mCallBack.allWord(text);
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String text = first(partialResults);
            if (text != null && mCallBack != null) {
                // Partial results update only currentWord and forNowWord, and mListening stays
                // true until the final result arrives.
                mCallBack.currentWord(text);
                mCallBack.forNowWord(text);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
