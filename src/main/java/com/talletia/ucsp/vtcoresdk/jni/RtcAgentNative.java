/*
 * Declares static native calls for a real-time conferencing session: login and logout, joining,
 * leaving and closing rooms, changing roles and removing members, publishing and subscribing
 * streams, and cloud transcoding and mixing. Every method returns an int from native code. The
 * class keeps no Java state, and no Java code here enforces an order between calls.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.conference.PublishClientStreamsType;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcAudioInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcConferenceStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcMediaParam;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcStream;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcVideoInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.SubViewInfo;
import com.talletia.ucsp.vtcoresdk.jni.setting.RtcJoinRoomInfo;

public class RtcAgentNative {
    //user login
    public static native int rtcLogin(String sipAddr, String pwd, String orgUrl, String strIP, int port, String strTransportType, int connectTimeout);

    //user logout
    public static native int rtcLogout();

    // 创建流签名
    static public native int rtcCreateStreamSig(String roomID, RtcStream[] streams);

    // 用户上报能力请求  即出带宽及编码能力
    static public native int rtcSetMediaParam(int mediaParamType, RtcMediaParam mediaParam);

    // 用户加入房间
    static public native int rtcJoinRoom(RtcJoinRoomInfo roomInfo);

    /**
    * @param userManRole [in] 0 设置管理员， 1 取消管理员
    */
    static public native int rtcSwitchRole(String roomID, int userManRole);

    /**
        * @param type 房间删除人类型
        * 0 踢人，1 管理员撤销其它管理员，    2主持人撤销管理员及所有人
        */
    static public native int rtcRemoveRoom(String roomID, int type, String deleteMemberIDs[]);

    /**
    * 查询房间人员
    */
    static public native int rtcRoomMemberList(String roomID );

    //用户申请发布流
    static public native int rtcPublishStream(String strRoomID, PublishClientStreamsType[] streams);

    //用户申请停止发布流
    static public native int rtcUnPublishStream(String roomId, PublishClientStreamsType[] streams);

    //用户申请订阅流
    static public native int rtcSubscribeStream(String roomID, RtcConferenceStreamInfo[] streams);

    //用户申请停止订阅流
    static public native int rtcUnSubscribeStream(String roomID, RtcConferenceStreamInfo[] streams);

    //用工具、file等请求端音/视转码
    static public native int rtcVideoTranscode(String conferenceId, String mixUrl, int mediaChannel, int videoMixMode,  RtcVideoInfo outputVideo);
    /**
     * Audio counterpart of rtcVideoTranscode: it takes no media channel or mix mode, only the
     * output audio settings.
     */
    static public native int rtcAudioTranscode(String conferenceId, String mixUrl, RtcAudioInfo outputAudio);

    //用工具、file请求端视频混码
    static public native int rtcCloudVideoMix(String conferenceId,   SubViewInfo[] subviewInfo, int mixMode, int startPosition, int presetVideoLayout, RtcVideoInfo outputVideo);
    /**
     * The audio mix takes only the conference id and the output audio, with no subview layout or
     * start position.
     */
    static public native int rtcCloudAudioMix(String conferenceId, RtcAudioInfo outputAudio);

    //用工具、file请求端停止音/视转码
    static public native int rtcStopVideoTranscode(String conferenceId, String mixUrl, int mediaChannel);
    /**
     * Unlike rtcStopVideoTranscode, this stop call needs no media channel.
     */
    static public native int rtcStopAudioTranscode(String conferenceId, String mixUrl);

    //用工具、file请求端停止视频混码
    static public native int rtcStopCloudAudioMix(String conferenceId);
    /**
     * Stopping a video mix needs its mix URL, whereas rtcStopCloudAudioMix above needs only the
     * conference id.
     */
    static public native int rtcStopCloudVideoMix(String conferenceId, String mixUrl);

    //用工具、file请求端动态调整混码参数
    static public native int rtcUpdateCloudVideoMix(String conferenceId, String mixUrl, SubViewInfo[] subviewInfo, int startPosition, int presetVideoLayout);

    //用工具、file请求端通知事件消息
    static public native int rtcEventNotify(int event);

    //关闭房间
    static public native int rtcCloseRoom(String roomID);

    //用户退出房间
    static public native int rtcLeaveRoom(String roomID);
}
