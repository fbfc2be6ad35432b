/*
 * Keeps a process-wide flag, guarded by the class lock, so the engine setup completes at most
 * once.
 */
package com.cc.zxy.ui.utils;

import android.content.Context;

import com.cc.zxy.application.EAMPApplication;
import com.talletia.ucsp.vtcoresdk.jni.JniHelperNative;
import com.talletia.ucsp.vtcoresdk.jni.VTCoreSDKAgentNative;
import com.talletia.ucsp.vtcoresdk.jni.media.refact.ClientAudioBridge;

/**
 * 视频会议引擎：进程内只加载、初始化一次；isInit() 为 false 时会议功能不可用。
 * 启动顺序：加载引擎库，交给引擎应用的 Context（类加载器），按应用包名初始化并启动引擎，最后把 Context 交给音频桥。
 */
public class MeetingUtil {
    private static boolean init = false;

    public static synchronized void init(boolean load) {
        // Does nothing when already initialised or when load is false, so callers can pass a
        // feature switch straight in.
        if (init || !load) {
            return;
        }
        try {
            System.loadLibrary("vtcoresdk");
        } catch (Throwable e) {
            init = false;
            return;
        }
        Context context = EAMPApplication.getContext();
        JniHelperNative.setClassLoader(context);
        VTCoreSDKAgentNative.initNative(context.getPackageName());
        VTCoreSDKAgentNative.start("");
        ClientAudioBridge.initContext(context);
        // Set only after every step has returned, so an exception from a native call leaves the
        // flag false.
        init = true;
    }

    public static boolean isInit() {
        return init;
    }
}
