/*
 * Forwards log messages at eight severity levels to native code, one static native method per
 * level, with no Java-side filtering or state.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class LoggerNative
{
    public static native void trace(String msg);

    public static native void debug(String msg);

    public static native void warn(String msg);

    public static native void critical(String msg);

    public static native void info(String msg);

    public static native void notice(String msg);

    public static native void fatal(String msg);
    
    public static native void error(String msg);
}
