/*
 * Static native entry points for the SDK lifecycle, covering init, uninit, start in a given
 * environment or RTC mode, and stop. It also declares version, UTC time and user-behavior
 * reporting calls; their bodies live in the native library.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.setting.UserBehaviorInfo;

public class VTCoreSDKAgentNative
{
    public static native void initNative(String userName);
    
    /**
     * Same as initNative, but with an extra isLoggable flag passed through.
     */
    public static native void initNativeWithXlog(String userName, boolean isLoggable);
    
    public static native void unInitNative();
    
    public static native void start(String confEnvironment);
    
    public static native void startRtcMode(String confmode);
    
    public static native void stop();
    
    public static native String getUtcTimeInSecondsISO8601FORMAT();
    
    public static native String getVersion();
    
    public static native String getVersionVTCoreFramework();
    
    public static native int reportUserBehavior(UserBehaviorInfo userBehaviorInfo);
    
}
