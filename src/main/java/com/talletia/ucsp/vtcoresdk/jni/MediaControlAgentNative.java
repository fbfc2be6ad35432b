/*
 * Declares static native calls that control media channels, codecs, audio devices and SVC stream
 * subscription during a call. svcRequestSubscribeScreen and svcSubscribeStream take a List of
 * ConferenceStreamInfo, turn it into an array with getInfoArray, and pass that array to a private
 * native overload of the same name. The class keeps no Java state.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStatusInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.SecEncodeInfo;
import com.talletia.ucsp.vtcoresdk.jni.media.AudioCapabilty;

import java.util.List;

public class MediaControlAgentNative {
    /**
     * Copies the list's elements into a new array in order; a null list yields an empty array, so
     * the wrappers always hand the native side an array.
     */
    private static ConferenceStreamInfo[] getInfoArray(List<ConferenceStreamInfo> list) {
        int nCount = 0;
        if (null == list)
            nCount = 0;
        else
            nCount = list.size();
        // nCount is 0 for a null or empty list, so the array and the copy loop are both empty.
        ConferenceStreamInfo[] arrayInfos = new ConferenceStreamInfo[nCount];

        for (int i = 0; i < nCount; i++)
            arrayInfos[i] = list.get(i);
        return arrayInfos;
    }

    // 设置指定通道的显示方向
    public static native void setVideoChannelDirection(int iChID, int iDir);

    // 通知底层设置解码暂停状态和码率
    public static native void bPauseDecode(int iChID);
    
    // 设置指定通道的是否显示姓名
    public static native void setIsTerninalNameOverlay(int nChID, boolean bShow);

    // 设置声音提示信息
    public static native void setVoicesymbolInfo(String nChID, int nCode, int nPlace);

    //设置名牌
    public static native void setDefaultImageTitle(String nChID, int nCode, int nPlace);

    //设置呼叫的带宽
    public static native void setCallBandWidth(int iBandWidth);
    //获取呼叫的带宽
    public static native int getCallBandWidth();
 
    // 设置终端名称
    public static native void setIsTernimalNameOverlay_Ex(int iChID, String strName, int iFont, int iPos, boolean bBold, int iColor, int iAlpha, boolean bItalics);

    /**
     * Takes a channel id and an int sound value, passed unchanged to native code.
     */
    public static  native  void ctrlVoiceStatus(int iChID , int iSound);


    // PC OpenGL方案:通知底层设置UI已收到I 的最大LSR 值
    public static native void setUiMaxLSR(int iMaxLSR);
    
    // 设置编码器的编码信息
    public static native void updateEncodeInfo(int eChID, int iWidth, int iHeight, int iFrameRate, int iBitRate);
    
    // 设置是否写音频pcm裸流到文件
    public static native void setEnablePCM(boolean b);

    // Android机型3A屏蔽:通知MS设置3A屏蔽模式
    public static native void setAudio3AScreenMode(int eChID);
    
    // 高清切换接口
    public static native void highDefinitionSwitch(boolean bSwitch);
    
    // 通知影院模式当前屏为副视频屏，进入本地监听模式
    public static native void SetVideoChannelMSStreamStatus(int eChID, boolean bSHOOpen, int iResWidth, int iResHeight, int iFrame, int iCodeRate, int iStreamID);

    // 上行主视频采集宽高参数发生变化
    public static native void setUplinkMainVideoStatusChangeParameters(float fIdleWidth, float fIdleHeight, int iFrame, float fMaxWidth, float fMaxHeight);

    // 设置VCU
    public static native void sendVCURequest();

    // 通用加密部分:通知底层当前是否为国密
    public static native void setConfigSrtp(boolean bSM);

    // 开启/关闭视频数据的保存开关
    public static native void setMediaOpenCloseVideoDataSave(int iVideoChID, boolean bSaveOrNot);
    
    // 获取指定类型的视频通道ID
    public static native int getVideoChannelId(int type);

    // 获取辅视频编码信息
    public static native SecEncodeInfo getSecVideoEncodeInfo();

    /**
     * The speaker and microphone toggles each take a plain boolean and keep no Java state.
     */
    public static native void setSpeakerEnabled(boolean bEnabled);
    public static native void setMicEnabled(boolean bEnabled);

    public static native void setEnableAudioFileSave(boolean bEnabled);//开启或关闭音频调试保存接口
    public static native int SaveAudioToFile();//保存内存中的音频数据到文件
    public static native boolean GetAudioFileSaveStatus();

    /**
     * Private array form; callers reach it through the List overload below.
     */
    private static native void svcRequestSubscribeScreen(ConferenceStreamInfo[] info, int vch,  boolean bRequest);
    /**
     * vch and bRequest pass through unchanged; only the list is converted.
     */
    public static void svcRequestSubscribeScreen(List<ConferenceStreamInfo> list, int vch, boolean bRequest) {
        svcRequestSubscribeScreen(getInfoArray(list), vch, bRequest);
    }

    //请求第二路辅视频码流
    public static native void svcRequestConferenceScreen(boolean bEnable);

    // 请求MS码流
    public static native int svcRequestMSStream(boolean bRequest, int iStreamID);

    /**
     * Private array form, reached only through the List overload below.
     */
    private static native void svcSubscribeStream(ConferenceStreamInfo[] arrInfo,int vch);

    public static void svcSubscribeStream(List<ConferenceStreamInfo> list, int vch){
        svcSubscribeStream(getInfoArray(list),vch);
    }

    /**
     * applyDBFlowVideo and releaseDBFlowVideo are a pair of native calls, returning an int and a
     * boolean respectively.
     */
    public static native int applyDBFlowVideo();

    public static native boolean releaseDBFlowVideo();

    //请求打开或者关闭辅视频
    public static native void svcRequestAssiVideo(boolean bOpen);

    public static native void setOnCallTone(String  xToneIndex);

	// 设置SDP编码器能力集mask
    public static native void setVideoCapabilitySet(int[] iArr, int len, int max4cifmax7201);

	// 设置SDP音频能力集
    public static native int setAudioCapabilitySet( int[] iArrVideo, int len);
    
    public static native void setSubTitle( String subtitle,int iPos, int useless);

	// 发送视频关键帧请求
    public static native void sendVideoVCU(int vch);

    /**
     * connectAudioDevice and disconnectAudioDevice take no arguments and return nothing, so no
     * outcome is reported to Java.
     */
    public static native void connectAudioDevice();

    public static  native  void disconnectAudioDevice();

	// 获取指定能力集枚举值对应的媒体信息
    public static native AudioCapabilty getMediaCaps( int eSetMask);

    /**
     * Native query, named to match setEnableSR below.
     */
    public static native boolean getSRStatus();

    //开启关闭SR
    public static native void setEnableSR(boolean bEnable);

    //开启关闭降噪功能
    public static native void setEnableAINR(boolean bEnable );

    public static native void testClassLoader(ConferenceStatusInfo in);
}
