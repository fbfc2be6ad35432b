/*
 * Lazily created singleton holding a React context plus one record manager and one play manager,
 * both created with the instance. Every caller of shareManager therefore shares the same recorder
 * and player. The context stays null until setContext stores one.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * 音频管理单例，持有录音与播放管理类
 */
public class C2AudioManager {
    private static C2AudioManager mC2AudioManager;

    private ReactApplicationContext context;
    private C2AudioRecordManager c2AudioRecordManager = new C2AudioRecordManager();
    private C2AudioPlayManager c2AudioPlayManager = new C2AudioPlayManager();

    public static C2AudioManager shareManager() {
        if (mC2AudioManager == null) {
            mC2AudioManager = new C2AudioManager();
        }
        return mC2AudioManager;
    }

    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }

    /**
     * Returns the stored React context typed as a plain Context, or null before setContext.
     */
    public Context getContext() {
        return context;
    }

    public C2AudioRecordManager getC2AudioRecordManager() {
        return c2AudioRecordManager;
    }

    public C2AudioPlayManager getC2AudioPlayManager() {
        return c2AudioPlayManager;
    }
}
