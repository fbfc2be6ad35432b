/*
 * Reads text aloud with the platform TextToSpeech engine, splitting it into sentence-sized
 * segments that are queued in order. The constructor starts engine initialisation. Text requested
 * before the engine is ready stays in mSegments and is spoken by onEngineInit. Every utterance id
 * carries mSession and the segment index, and starting, pausing, stopping or failing bumps
 * mSession, so progress callbacks from an earlier run no longer match and are ignored. The engine
 * callbacks and the public methods share this state under synchronized, and results reach the
 * ReadCallBack through runOnUiThread.
 */
package com.cc.zxy.ui.activity.webview.read;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.cc.zxy.ui.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import core.eamp.cc.base.utils.LogUtil;

/**
 * 文本朗读，由系统的 TextToSpeech 合成。
 * 语速取自朗读设置(-500~500，0 为正常语速)，发音人取自 SP "ReadSetting"/"person"。
 * 文本按句切段排队朗读，暂停时记下正在读的段，继续时从该段重新读起。
 */
public class TTSControlOnline {

    private static final String TAG = "TTSControlOnline";
    private static final String UTTERANCE_PREFIX = "eamp_read_";

    private Activity mActivity;
    private TextToSpeech mTts;
    /**
     * 引擎是否已初始化成功
     */
    private boolean mReady;
    /**
     * 引擎初始化失败
     */
    private boolean mInitFailed;
    /**
     * Multiplier passed to setSpeechRate, where 1.0 is normal speed. For example, rate 250 gives
     * 2^0.5 ≈ 1.41, and rate 900 is clamped to 500 and gives 2.0.
     */
    private float mSpeechRate;

    private List<String> mSegments = new ArrayList<>();
    /**
     * 当前正在读的段
     */
    private int mCurrentIndex;
    /**
     * 每次开始或继续朗读时加一，旧的回调据此忽略
     */
    private int mSession;
    /**
     * True between pauseSpeaking and resumeSpeaking. It also keeps onEngineInit from starting
     * queued text.
     */
    private boolean mPaused;
    /**
     * Makes success fire only once per startSpeaking, when the first segment begins.
     * resumeSpeaking does not reset it.
     */
    private boolean mStarted;
    private ReadCallBack mCallBack;

    /**
     * @param rate 朗读设置里的语速，-500~500
     */
    public TTSControlOnline(Activity activity, int rate) {
        this.mActivity = activity;
        // -500 → 0.5 倍，0 → 1 倍，500 → 2 倍
        this.mSpeechRate = (float) Math.pow(2, Math.max(-500, Math.min(500, rate)) / 500.0);
        // Initialisation reports back later through onEngineInit. Until mReady is set, the public
        // methods only record state and never call the engine.
        mTts = new TextToSpeech(activity.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineInit(status);
            }
        });
    }

    private synchronized void onEngineInit(int status) {
        // onDestroy may already have shut the engine down before initialisation reports back, in
        // which case nothing is configured.
        if (mTts == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            LogUtil.e(TAG, "语音引擎初始化失败 " + status);
            mInitFailed = true;
            // A failure is reported only when text is already waiting. Later startSpeaking calls
            // see mInitFailed and fail at once with ERROR.
            if (mCallBack != null && !mSegments.isEmpty()) {
                postFail(mCallBack, String.valueOf(status));
                mSegments.clear();
            }
            return;
        }
        mReady = true;
        // Missing or unsupported Chinese is only logged, and reading still goes ahead.
        int result = mTts.setLanguage(Locale.CHINA);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            LogUtil.e(TAG, "语音引擎不支持中文 " + result);
        }
        mTts.setSpeechRate(mSpeechRate);
        selectVoice();
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                onUtteranceStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                onUtteranceDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                onUtteranceError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                onUtteranceError(utteranceId, errorCode);
            }
        });
        // 初始化完成前已要求朗读的，现在开始
        if (!mSegments.isEmpty() && !mPaused) {
            speakFrom(mCurrentIndex);
        }
    }

    /**
     * 发音人：在中文发音里按名称排序后取第 person 个
     */
    private void selectVoice() {
        // person defaults to 1, so with no stored setting the second voice in name order is
        // chosen.
        int person = (int) SPUtils.get(mActivity, "ReadSetting", "person", 1);
        try {
            Set<Voice> voices = mTts.getVoices();
            if (voices == null) {
                return;
            }
            List<Voice> chinese = new ArrayList<>();
            for (Voice voice : voices) {
                // Filters on the language code "zh" alone, so Chinese voices of any region are
                // included.
                if (voice.getLocale() != null && "zh".equals(voice.getLocale().getLanguage())) {
                    chinese.add(voice);
                }
            }
            if (chinese.isEmpty()) {
                return;
            }
            // getVoices returns a Set, so sorting by name gives the same person number a fixed
            // voice.
            Collections.sort(chinese, new Comparator<Voice>() {
                @Override
                public int compare(Voice o1, Voice o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            // Example: with three Chinese voices and person 4, the index is 4 % 3 = 1. Math.abs
            // maps a negative setting into range as well.
            mTts.setVoice(chinese.get(Math.abs(person) % chinese.size()));
        } catch (Exception e) {
            LogUtil.e(TAG, "设置发音人失败 " + e.getMessage());
        }
    }

    /**
     * 朗读 text，正在读的会被替换
     */
    public synchronized void startSpeaking(String text, ReadCallBack callBack) {
        mCallBack = callBack;
        mSegments = split(text);
        mCurrentIndex = 0;
        mPaused = false;
        mStarted = false;
        // Applies to null text or text that is only whitespace. The session is bumped and the
        // engine stopped so that leftovers from the previous text are ignored, then finish is
        // posted without success.
        if (mSegments.isEmpty()) {
            mSession++;
            if (mReady) {
                mTts.stop();
            }
            postFinish(callBack);
            return;
        }
        if (mInitFailed) {
            mSegments.clear();
            postFail(callBack, String.valueOf(TextToSpeech.ERROR));
            return;
        }
        // When the engine is not ready yet, the segments wait for onEngineInit.
        if (mReady) {
            speakFrom(0);
        }
    }

    /**
     * 暂停：停下引擎，记住读到的段
     */
    public synchronized void pauseSpeaking() {
        if (mSegments.isEmpty() || mPaused) {
            return;
        }
        mPaused = true;
        // Bumping mSession first means callbacks from the stopped utterances no longer match.
        // mCurrentIndex therefore stays on the interrupted segment, and resume re-reads that
        // segment from its start.
        mSession++;
        if (mReady) {
            mTts.stop();
        }
    }

    /**
     * 从暂停的段继续
     */
    public synchronized void resumeSpeaking() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        // If the engine is not ready, clearing mPaused is enough: onEngineInit will start from
        // mCurrentIndex.
        if (mReady && !mSegments.isEmpty()) {
            speakFrom(mCurrentIndex);
        }
    }

    /**
     * 停止朗读
     */
    public synchronized void stopSpeaking() {
        mSession++;
        mSegments.clear();
        mCurrentIndex = 0;
        mPaused = false;
        // Unlike a pause, the callback is dropped, so neither finish nor fail is reported for the
        // stopped text.
        mCallBack = null;
        if (mReady) {
            mTts.stop();
        }
    }

    /**
     * 释放引擎
     */
    public synchronized void onDestroy() {
        // Stopping first drops pending callbacks. Setting mTts to null afterwards makes a late
        // onEngineInit return early.
        stopSpeaking();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        mReady = false;
    }

    private void speakFrom(int index) {
        // Each run gets a new session. The first segment uses QUEUE_FLUSH to discard whatever the
        // engine still has queued, and the rest append. Example: with mSession at 4, starting from
        // index 2 of 4 segments queues ids eamp_read_5_2 and eamp_read_5_3.
        mSession++;
        for (int i = index; i < mSegments.size(); i++) {
            Bundle params = new Bundle();
            mTts.speak(mSegments.get(i), i == index ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                    params, UTTERANCE_PREFIX + mSession + "_" + i);
        }
    }

    /**
     * 取回调所属的段号；不是本次朗读的返回 -1
     */
    private int indexOf(String utteranceId) {
        // The trailing underscore matters: the prefix for session 3, "eamp_read_3_", does not
        // match ids from session 31.
        String prefix = UTTERANCE_PREFIX + mSession + "_";
        if (utteranceId == null || !utteranceId.startsWith(prefix)) {
            return -1;
        }
        try {
            return Integer.parseInt(utteranceId.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private synchronized void onUtteranceStart(String utteranceId) {
        int index = indexOf(utteranceId);
        if (index < 0) {
            return;
        }
        // Records the segment being read so that a pause knows where resume must restart.
        mCurrentIndex = index;
        if (!mStarted) {
            mStarted = true;
            postSuccess(mCallBack);
        }
    }

    private synchronized void onUtteranceDone(String utteranceId) {
        int index = indexOf(utteranceId);
        if (index < 0) {
            return;
        }
        // Example: with 3 segments, finishing index 2 clears the state and posts finish. The
        // callback is copied first because it is nulled before the post.
        mCurrentIndex = index + 1;
        if (index == mSegments.size() - 1) {
            ReadCallBack callBack = mCallBack;
            mSegments.clear();
            mCurrentIndex = 0;
            mCallBack = null;
            postFinish(callBack);
        }
    }

    private synchronized void onUtteranceError(String utteranceId, int errorCode) {
        if (indexOf(utteranceId) < 0) {
            return;
        }
        ReadCallBack callBack = mCallBack;
        // The new session drops callbacks from segments still queued after the failing one, and
        // clearing mCallBack keeps fail to a single report.
        mSession++;
        mSegments.clear();
        mCurrentIndex = 0;
        mCallBack = null;
        postFail(callBack, String.valueOf(errorCode));
    }

    /**
     * 按句末标点和换行切段，每段不超过引擎允许的长度
     */
    private static List<String> split(String text) {
        List<String> segments = new ArrayList<>();
        if (text == null) {
            return segments;
        }
        // Capped at 1000 even if the engine accepts longer input.
        int max = Math.min(TextToSpeech.getMaxSpeechInputLength(), 1000);
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            current.append(c);
            boolean end = c == '。' || c == '！' || c == '？' || c == '；' || c == '\n'
                    || c == '!' || c == '?' || c == ';';
            // Example: "你好。世界" yields "你好。" and "世界". A 2500-character run with no break marks,
            // and max 1000, is cut into 1000, 1000 and 500.
            if (end || current.length() >= max) {
                addSegment(segments, current);
            }
        }
        addSegment(segments, current);
        return segments;
    }

    private static void addSegment(List<String> segments, StringBuilder current) {
        // Trimming removes surrounding whitespace, and segments left empty, such as a lone
        // newline, are skipped.
        String s = current.toString().trim();
        if (s.length() > 0) {
            segments.add(s);
        }
        current.setLength(0);
    }

    private void postSuccess(final ReadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        // The engine's progress callbacks can arrive off the main thread. Posting keeps every
        // ReadCallBack call on the UI thread. A null callback posts nothing, here and in
        // postFinish and postFail.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.success();
            }
        });
    }

    private void postFinish(final ReadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.finish();
            }
        });
    }

    private void postFail(final ReadCallBack callBack, final String errCode) {
        if (callBack == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.fail(errCode);
            }
        });
    }
}
