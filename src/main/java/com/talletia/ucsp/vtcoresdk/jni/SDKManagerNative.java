/*
 * Declares static native setters and getters for SDK-wide settings such as multi-meeting,
 * background image and model paths, screen size, low-latency playback and hardware decoding. No
 * state is kept in Java; every value goes to or comes from native code.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class SDKManagerNative {
    static public native void setMultiMeeting(boolean bEnabled);
    static public native void setSDPAuidoMulti(boolean bEnabled);

    static public native void  setBgImgPath(String strPath);
    static public native void  setBackgroundProcess(int iState);


    static public native void  setModelPath(String objPath);

    static public native void setScreenResolution(int iWidth, int iHeight);

    static public native void  setVideoPlayLowLatency(boolean bEnable);

    //获取/设置硬件解码状态
    static public native boolean  getHardCodecStatus();
     /**
      * Setter paired with getHardCodecStatus above.
      */
     static public native void  setHardCodecStatus(boolean bflag);
    //应用文件目录路径
    static public native String  getAppPath();

    //获取屏幕的高度和宽度
     static public native int getScreenHeight();
     static public native int getScreenWidth();

    //设置视频通道字幕状态
    static public native void ctrlVideoChannelSubtitleStatus(int iSubtitleIdx, String iOpenID, int iSubtitleX, int iSubtitleY, boolean bRecovery, int iSubtitleWidth, int iSubtitleHeight, boolean bSubtitleFlag);

    //获取辅视频采集帧率
     static public native int getSecVideoCaptureFPS();
}
