/*
 * Declares static native entry points for call control: starting conferences and point-to-point
 * calls, accepting, rejecting and hanging up, switching between audio and video media, and related
 * toggles and queries. The class holds no Java state; each method passes its arguments straight to
 * native code and returns whatever the native side returns.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import java.util.ArrayList;

public class CallAgentNative
{
    // 创建会议
    public static native void createConference(String sipUrl, int profile, String confName, String sipUrlExtend);

    // 创建数组会议
    public static native void createConferenceArray(ArrayList numberList, int profile, String sipUrl, String sipUrlExtend);

    // 创建点对点呼叫
    public static native void createCall(int profile, String szTmpName, String szSipUrlEx);

    // 接受呼叫
    public static native void acceptCall(String callId, int profile);

    // 拒绝呼叫
    public static native void rejectCall(String callId);

    // 挂机
    public static native void hangupCall();

    // 音频媒体转视频媒体
    public static native int audio2Video();

    // 视频媒体转音频媒体
    public static native int video2Audio();

    // 使能SVC
    public static native void enableSVC(boolean bEnable);

    // 上报统计信息
    public static native void reportStatistic(int type);

    /**
     * A boolean toggle handled entirely on the native side, in the same form as enableSVC above.
     */
    public static native void enableSingleStream(boolean bEnable);

    // 第二个会议系统拨号
    public static native void secondDialIntNum(int callID);

    //加入/挂断直播会议后第一次收到mcu的invite请求，本地媒体参数和sip方未发生变化，版本号resourceversion将重新设置为1
    public static native boolean reinviteCall();

    // 是否管控会议
    public static native boolean isConfControlMeeting();

  

}
