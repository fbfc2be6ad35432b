/*
 * Static native entry points for video playback: surfaces are handed to native code as a main
 * surface, a surface by position, a broadcast surface or a secondary surface, each with its own
 * render-type setter taking an int such as RENDER_DEFAULT (0), RENDER_FIT_XY (1) or RENDER_MATRIX
 * (2), while start, stop and pause drive playback.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.view.Surface;

public class VideoPlayer {
    public static final int RENDER_DEFAULT = 0;
    public static final int RENDER_FIT_XY = 1;
    public static final int RENDER_MATRIX = 2;

    public static native void init();
    public static native void setBroadCastSurface(Surface surface);
    public static native void setBroadCastSurfaceRenderType(int renderType);
    public static native void setSecondarySurface(Surface surface);
    public static native void setSecondarySurfaceRenderType(int renderType);
    public static native void setSurface(Surface surface);
    public static native void setSurfaceByPosition(int position, Surface surface);
    public static native void setSurfaceRenderType(int renderType);
    public static native void setSurfaceRenderTypeByPosition(int position, int renderType);
    public static native void start();
    public static native void stop();
    public static native void pause();
}
