/*
 * Routes event notifications to application listeners through one shared static listener manager.
 * Each nested interface declares one callback plus a String constant whose value is exactly that
 * callback's method name. Each public static on... method may write the event to Log and
 * LoggerNative, then calls performListener with the interface class, that constant and its own
 * parameters in the callback's declared order. addListener and removeListener register and
 * unregister objects against an interface class on the same manager. Registrations therefore apply
 * to every later dispatch from any caller of these static methods.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import android.util.Log;

import com.talletia.ucsp.framework.foundation.DLListenerManager;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStatusInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.LoudestTerminalInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.MemberListInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcHeatBeatInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcPublishStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.RtcSubscribeStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.SubscribeStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.SvcStatisticsInfo;

import java.util.List;

/**
 * 系统事件的回调分发中心，按监听接口类型分发到已注册的监听器
 */
public class EventCenterNotifier {

	/**
	 * Logcat tag for the Log.d calls only; the LoggerNative lines write the same text as a literal
	 * instead of using this constant, so changing it alters only logcat output.
	 */
	private static final String TAG = "[EventCenterNotifier] ";

	/**
	 * One manager, created when the class is initialized and shared by every static method here:
	 * registration, removal and every dispatch go through this single instance, so there is one
	 * registry for the whole class rather than one per caller.
	 */
	private static DLListenerManager __listenerManager = new DLListenerManager();
	
	///直播合流信息回调
	public interface onCloudAVMixListener {
		/**
		 * Every String constant in these interfaces holds exactly the name of its interface's
		 * callback method, and the static dispatchers pass that string to performListener together
		 * with the interface class; renaming a callback without updating its constant leaves the
		 * constant naming a method the interface no longer declares.
		 */
		public static final String onCloudAVMixResult = "onCloudAVMix";

		/**
		 * 
		 * @param result rtmp推流事件
		 * @param reason rtmp推流事件错误原因
		 * @param mixUUID 合流任务ID
		 * @param jsonUUID 终端UUID
		 * @param title 会议title
		 */
		public void onCloudAVMix(int result, int reason, String mixUUID,
				String jsonUUID, String title);
	}

	///转码生成新会议
	public interface onTransCodeListener {
		/**
		 * Fed by onTransCode further down, which forwards result and usermode in this order, both
		 * boxed to Integer.
		 */
		public static final String onTransCodeResult = "onTransCode";

		/**
		 * 
		 * @param result
		 * @param usermode 会议类型
		 */
		public void onTransCode(int result, int usermode);
	}

	public interface onCreateStreamSigListener {
		/**
		 * onCreateStreamSig forwards the int stream id first and the String second, matching this
		 * declaration.
		 */
		public static final String onCreateStreamSigResult = "onCreateStreamSig";

		/**
		 * 
		 * @param streamID 流ID
		 * @param streamSignal 流信令
		 */
		public void onCreateStreamSig(int streamID, String  streamSignal);
	}

	///请求视频冻结通知
	public interface onRequestVideoFreezeListener {
		public static final String onRequestVideoFreezeResult = "onRequestVideoFreeze";

		/**
		 * The value comes from onRequestVideoFreeze's isFreezing argument and reaches this
		 * parameter after being boxed to Boolean by performListener's Object varargs.
		 */
		public void onRequestVideoFreeze(boolean bequestVideoFreeze);
	}

	///申请辅流I帧回调
	public interface onRequestSecVideoIFrameListener {
		public static final String onRequestSecVideoIFrameResult = "onRequestSecVideoIFrame";

		/**
		 * A callback with no parameters: onRequestSecVideoIFrame passes only the class and the
		 * name, so performListener receives an empty argument array.
		 */
		public void onRequestSecVideoIFrame();
	}

	///网络质量通知
	public interface onNotifyNetQualityListener {
		public static final String onNotifyNetQualityResult = "onNotifyNetQuality";

		/**
		 * onNotifyNetQuality forwards level unchanged and writes nothing to either log.
		 */
		public void onNotifyNetQuality(int level);
	}

	///接收到远端的视频I帧
	public interface onRecvNewIFrameListener {
		public static final String onRecvNewIFrameResult = "onRecvNewIFrame";

		/**
		 * Argument order is the remote node id and then the media type, as forwarded by
		 * onRecvNewIFrame.
		 */
		public void onRecvNewIFrame(int nRemoteNodeId, int mediaType);
	}

	///会议消息通知
	public interface OnConferenceMessageListener {
		public static final String onConferenceMessageResult = "onConferenceMessage";

		/**
		 * The first argument is an int and the second a String; onConferenceMessage forwards them
		 * unchanged in that order without logging.
		 */
		public void onConferenceMessage(int qualityCode, String arpRouterIP);
	}

	///SVC统计信息回调
	public interface OnSvcStatisticsInfoListener {
		public static final String onSvcStatisticsInfo = "onSvcStatisticsInfo";

		/**
		 * The constant here shares the callback's own name, so the dispatcher refers to it as
		 * OnSvcStatisticsInfoListener.onSvcStatisticsInfo.
		 */
		public void onSvcStatisticsInfo(SvcStatisticsInfo svcStatisticsInfo);
	}

	///SVC音视频变化结果回调
	public interface OnSvcAVChangeResultListener {
		/**
		 * onSvcAVChangeResult passes its three ints in this exact order, each boxed to Integer.
		 */
		public static final String onSvcAVChangeResult = "onSvcAVChangeResult";

		/**
		 * @param AVType 音视频类型
		 * @param ChangeType
		 * @param StreamPortID
		 */
		void onSvcAVChangeResult(int AVType, int ChangeType, int StreamPortID );
	}

	///接收啸叫回调接口
	public interface onHowLingDetListener {
		/**
		 * The constant is spelled onHowlingDet with a lower-case l, matching the method below
		 * rather than the interface name; the onHowlingDet dispatcher passes this constant.
		 */
		public static final String onHowLingDetString = "onHowlingDet";
		
		public void onHowlingDet(int result);
	}
	
	///最响人数列表回调接口
	public interface ILoudestUserListListener {
		/**
		 * All four parameters are ints, and onLoudestUserList forwards them in this order without
		 * logging.
		 */
		void onLoudestUserList(int loudestNum, int VideoNum, int lstVideoIP, int lstVideoPort);
		public static final String onLoudestUserListString = "onLoudestUserList";
	}

	///语音服务器上报语音质量差回调接口
	public interface onReportPoorAudioQualityListener {
		void onReportPoorAudioQuality();
		/**
		 * No-argument callback, reached through onReportPoorAudioQuality with an empty argument
		 * array.
		 */
		public static final String onReportPoorAudioQualityString = "onReportPoorAudioQuality";
	}

	/**
	 * 订阅屏幕共享信息的事件回调
	 */
	public interface OnSubscribeScreenInfoChangedListener {
		/**
		 * 订阅屏幕共享信息的事件回调
		 * @param streamInfoList 屏幕信息列表
		 */
		void onSubscribeScreenInfoChanged(List<SubscribeStreamInfo> streamInfoList);
		/**
		 * The dispatcher forwards the list object itself and may forward null, since it only
		 * guards the size in its log line, so an implementation receives null as well as empty
		 * lists.
		 */
		public static final String OnSubscribeScreenInfoChangedString = "onSubscribeScreenInfoChanged";
	}
	
	/**
	 * 会议共享信息发送的事件回调
	 */
	public interface OnConferenceScreenInfoChangedListener {
		void onConferenceScreenInfoChanged(List<ConferenceStreamInfo> streamInfoList);
		/**
		 * Same payload shape as the subscribe variant above, but with ConferenceStreamInfo
		 * elements; onConferenceScreenInfoChanged forwards a null list unchanged.
		 */
		public static final String OnConferenceScreenInfoChangedString = "onConferenceScreenInfoChanged";
	}
	
	/**
	 * 会议更新最高音量终端信息的事件回调
	 */
	public interface OnLoudestTerminalChangedListener {
		void onLoudestTerminalChanged(LoudestTerminalInfo loudestTerminalInfo);
		/**
		 * onLoudestTerminalChanged forwards the info object directly and writes nothing to either
		 * log.
		 */
		public static final String onLoudestTerminalChangedString = "onLoudestTerminalChanged";
	}

	/**
	 * 会议状态修改事件回调
	 */
	public interface OnConferenceStatusChangedListener {
		/**
		 * onConferenceStatusChanged reads four getters from the info before dispatching, so this
		 * callback is only reached with a non-null object.
		 */
		void onConferenceStatusChanged(ConferenceStatusInfo conferenceStatusInfo);
		public static final String onConferenceStatusChangedString = "onConferenceStatusChanged";
	}
	
	/// 视频辅流申请结果通知
	public interface ISecondaryVideoApplyResListener {
		/**
		 * 视频辅流申请结果通知
		 * @param nConfId 会议ID
		 * @param nResult 辅流申请结果
		 */
		void onSecondaryVideoApplyResult(int nConfId, int nResult);
		/**
		 * onSecondaryVideoApplyResult passes the conference id first and the result second.
		 */
		public static final String onSecondaryVideoApplyResultString = "onSecondaryVideoApplyResult";
	}
	
	/// 视频辅流状态通知  
	public interface ISecondaryVideoStatusListener {
		/**
		 * 视频辅流状态通知
		 * @param result 辅流状态
		 */
		void onSecondaryVideoStatus(int result);
		public static final String onSecondaryVideoStatusString = "onSecondaryVideoStatus";
	}

	/**
	 * 设备网络质量分析结果通知
	 */
	public interface onNetStatusResultListener {
		void onNetStatusResult(int result);
		/**
		 * Fed by onNetStatusResult, which logs the value to both logcat and LoggerNative before
		 * dispatch.
		 */
		public static final String onNetStatusResultString = "onNetStatusResult";
	}
	
	/**
	 * Tmmbr信息通知
	 */
	public interface onTmmbrListener {
		void onTmmbrInfo(int result);
		/**
		 * Fed by onTmmbrInfo, which logs result_ to both sinks and then forwards it.
		 */
		public static final String onTmmbrInfoString = "onTmmbrInfo";
	}

	/**
	 * 日志上传结果回调
	 */
	public interface onUploadLogListener {
		void onUploadLog(int result);
		public static final String onUploadLogString = "onUploadLog";
	}

	/**
	 * 重新邀请的结果
	 */
	public interface IReinviteResultListener {
		void onReinviteResult(int status);
		/**
		 * onReinviteResult forwards its status_ argument as this single boxed Integer.
		 */
		public static final String onReinviteResultString = "onReinviteResult";
	}

	public interface IAvChangeResultListener {
		/**
		 * 音视频状态改变通知
		 * @param result
		 * @param remoteNodeId
		 */
		void onAvChangeResult(int result, int remoteNodeId);
		/**
		 * The dispatcher logs only result; remoteNodeId reaches listeners but is not written to
		 * either log.
		 */
		public static final String onAvChangeResultString = "onAvChangeResult";
	}

	/**
	 * 进入房间结果通知
	 */
	public interface IEnterRoomResultListener {
		/**
		 * The enter, exit, close, remove and switch-role callbacks share one shape, room id,
		 * message, result, and their static dispatchers pass result_ last to match.
		 */
		void onEnterRoomResult(String roomId, String msg, int result);
		public static final String onEnterRoomResultString = "onEnterRoomResult";
	}
	
	/**
	 * 退出房间结果通知
	 */
	public interface IExitRoomResultListener {
		void onExitRoomResult(String roomId, String msg, int result);
		public static final String onExitRoomResultString = "onExitRoomResult";
	}
	
	/**
	 * 关闭房间结果通知
	 */
	public interface ICloseRoomResultListener {
		void onCloseRoomResult(String roomId, String msg, int result);
		public static final String onCloseRoomResultString = "onCloseRoomResult";
	}
	
	/**
	 * 移除结果通知
	 */
	public interface IRemoveRoomResultListener {
		void onRemoveRoomResult(String roomId, String msg, int result);
		public static final String onRemoveRoomResultString = "onRemoveRoomResult";
	}

	/**
	 * 转换角色通知
	 */
	public interface ISwitchRoleResultListener {
		void onSwitchRoleResult(String roomId, String msg, int result);
		public static final String onSwitchRoleResultString = "onSwitchRoleResult";
	}

	/**
	 * 取得成员列表的结果通知
	 */
	public interface IGetRtcMemberListResultListener {
		/**
		 * memberNum arrives as a separate value from memberInfoList; the dispatcher logs the count
		 * and result but not the list contents.
		 */
		void onGetRtcMemberListResult(String roomId, int memberNum, MemberListInfo memberInfoList, int result);
		public static final String onGetRtcMemberListResultString = "onGetRtcMemberListResult";
	}

	/**
	 * 自己被移除通知
	 */
	public interface ISelfBeenRemovedResultListener {
		void onSelfBeenRemovedResult(String roomId);
		/**
		 * The only room event carrying just a room id, with no message or result code.
		 */
		public static final String onSelfBeenRemovedResultString = "onSelfBeenRemovedResult";
	}

	/**
	 * 心跳结果通知
	 */
	public interface IRtcRoomHeartBeatResultListener {
		void onHeartBeatResult(RtcHeatBeatInfo heartBeatInfo);
		/**
		 * The constant is onHeartBeatResult, matching the callback method's name rather than the
		 * interface name.
		 */
		public static final String onRtcRoomHeartBeatResultString = "onHeartBeatResult";
	}

	/**
	 * 订阅流结果通知
	 */
	public interface IRtcSubscribeStreamResultListener {
		void onSubscribeStreamResult(RtcSubscribeStreamInfo rtcSubscribeStreamInfo);
		/**
		 * Subscribe and unsubscribe share the RtcSubscribeStreamInfo payload type; which event
		 * happened is known only from which interface and callback is invoked.
		 */
		public static final String onRtcSubscribeStreamResultString = "onSubscribeStreamResult";
	}

	/**
	 * 取消订阅流结果通知
	 */
	public interface IRtcUnSubscribeStreamResultListener {
		void onUnSubscribeStreamResult(RtcSubscribeStreamInfo rtcSubscribeStreamInfo);
		public static final String onRtcUnSubscribeStreamResultString = "onUnSubscribeStreamResult";
	}

	/**
	 * 推流结果通知
	 */
	public interface IRtcPublishStreamResultListener {
		void onPublishStreamResult(RtcPublishStreamInfo rtcPublishStreamInfo);
		/**
		 * Publish and unpublish likewise share RtcPublishStreamInfo and differ only in interface
		 * and callback name.
		 */
		public static final String onRtcPublishStreamResultString = "onPublishStreamResult";
	}

	/**
	 * 取消推流结果通知
	 */
	public interface IRtcUnPublishStreamResultListener {
		void onUnPublishStreamResult(RtcPublishStreamInfo rtcPublishStreamInfo);
		public static final String onRtcUnPublishStreamResultString = "onUnPublishStreamResult";
	}
	
	/**
	 * 登录RTC服务器结果通知
	 */
	public interface ILoginRtcResultListener {
		void onLoginRtcResult(String msg, int result_);
		/**
		 * onLoginRtcResult logs and forwards msg first and result_ second, in this order.
		 */
		public static final String onLoginRtcResultString = "onLoginRtcResult";
	}

	/**
	 * 登出RTC服务器结果通知
	 */
	public interface ILogoutRtcResultListener {
		void onLogoutRtcResult(String msg, int result_);
		public static final String onLogoutRtcResultString = "onLogoutRtcResult";
	}
	
	/**
	 * 虚化回调
	 */
	public interface IVirtualBackgroundResultListener {
		/**
		 * 虚化回调
		 */
		void onNotifyVirtualBackgroundResult();
		/**
		 * The constant holds the full callback name onNotifyVirtualBackgroundResult, which is
		 * longer than the constant's own identifier.
		 */
		public static final String onVirtualBackgroundString = "onNotifyVirtualBackgroundResult";
	}
	
	/**
	 * Socket连接回调
	 */
	public interface ISocketConnectResultListener {
		/**
		 * Socket连接回调
		 * @param status_
		 */
		void onSocketConnectResult(int status_);
		/**
		 * Fed by onSocketConnectResult, whose int argument is forwarded here as status_.
		 */
		public static final String onSocketConnectResultString = "onSocketConnectResult";
	}
	
	/**
	 * 视频能力变化通知
	 */
	public interface IVideoCapChangedListener {
		/**
		 * 视频能力变化通知
		 * @param cap 视频能力
		 */
		void onVideoCapChanged(int cap);
		public static final String onVideoCapChangedString = "onVideoCapChanged";
	}
	
	public interface ICallStatusListener {
		/**
		 * 通话状态变化回调
		 * @param status
		 * @param type
		 * @param number
		 */
		void onCallStatus(int status, int type, String number);
		/**
		 * The constant is passed by onCallStatus along with status, type and number in this order.
		 */
		public static final String onCallStatusString = "onCallStatus";
	}

	/**
	 * 登录结果回调
	 */
	public interface ILoginResultListener {
		void onLoginResult(int result);
		public static final String onLoginResultString = "onLoginResult";
	}

	/**
	 * 登出结果回调
	 */
	public interface ILogOutResultListener {
		void onLogOutResult(int result);
		public static final String onLogOutResultString = "onLogOutResult";
	}

	/**
	 * 网络检测结果回调
	 */
	public interface INetworkCheckListener {
		void onNetworkCheckResult(int result);
		public static final String onNetworkCheckResultString = "onNetworkCheckResult";
	}

	/**
	 * 来电通知
	 */
	public interface IIncomingCallListener {
		void onIncomingCall(int type, String remoteNumber, String caller);
		/**
		 * onIncomingCall forwards type, remote number and caller in this order after logging all
		 * three.
		 */
		public static final String onIncomingCallString = "onIncomingCall";
	}

	public interface IMainVideoInfoListener {
		/**
		 * Twenty-three parameters in a fixed order; onMainVideoInfo forwards its arguments
		 * positionally in exactly this order, so adding, removing or reordering one has to be
		 * mirrored in both declarations.
		 */
		void onMainVideoInfo(int mainVideoIndex, String enVideoCodeProperty, 
				String enVideoRateControlProperty, int averageBitRate, int maxBitRate,
				int gopSize, int keyPrevGop, int frameRate, int bitRateControlType, 
				int quality, int frameCount, String videoResolusion, String encodeLatency, 
				int errorBlockPercent, int lossPercent, int lostPacketPercent, 
				int maxProcessDelay, int packetCountCurrSend, int remoteFrameLossRate, 
				int videoPacketReceiveCount, int videoPacketTotalCount, int patchRequrestCountInFive,
				int videoPacketLossCount);
		
		public static final String onMainVideoInfoString = "onMainVideoInfo";
	}

	public interface ISecondVideoInfoListener {
		/**
		 * Twenty-two parameters whose order differs from the main-video callback: a String
		 * direction leads, and enVideoRateControlProperty follows quality instead of being third,
		 * so arguments cannot be copied across the two callbacks by position.
		 */
		void onSecondVideoInfo(String direction, String enVideoCodeProperty, 
				int threadIndex_call, int averageBitRate, int maxBitRate, int gopSize, 
				int keyPrevGop, int frameRate, int bitRateControlType, int quality, 
				String enVideoRateControlProperty, String videoResolusion, int errorBlockPercent, 
				int lossPercent, int lostPacketPercent, int maxProcessDelay, 
				int packetCountCurrSend, int remoteFrameLossRate, int packetReceiveCurr, 
				int packetLossCurr, int packetTotalCount, int patchRequestCurrInFive);
				public static final String onSecondVideoInfoString = "onSecondVideoInfo";
			}

	public interface IAudioInfoListener {
		/**
		 * Sixteen parameters, with the remote port typed as a String next to the IP; onAudioInfo
		 * forwards all of them positionally in this order.
		 */
		void onAudioInfo(int confId, int CallId, int SessionId, int BandWidth, String AudioLocRemoteIP, 
				String AudioLocRemotePort,
				int BitWidth, int DetDrop, int DetTrot, int ResagedFrameLost, int ResagedFramePlayLost,
				int ResagedFrameRecvLost, int ResagedFrageRecvRatio,int ResagedJitterRecv, int ResagedLostPacket, 
				int TotalLostPacket);
		
		public static final String onAudioInfoString = "onAudioInfo";
	}

    /**
     * 添加事件监听器
     * @param interfaceType 监听回调类型
     * @param listener 监听器实例
     */
    public static void addListener(Class<?> interfaceType, Object listener)
    {
        // Registration is keyed by interfaceType on the shared manager; since each dispatcher
        // passes its own nested interface class to performListener, a listener meant to receive
        // onLoginResult is registered with ILoginResultListener.class.
        __listenerManager.addListener(interfaceType, listener);
    }
    
    /**
     * 移除事件监听器
     * @param interfaceType 监听回调类型
     * @param listener 监听器实例
     */
    public static void removeListener(Class<?> interfaceType, Object listener)
    {
        // Goes to the same shared manager with the same pair of values, so it takes the Class
        // object that was used in addListener.
        __listenerManager.removeListener(interfaceType, listener);
    }
    
    /**
     * 触发事件监听器回调
     * @param interfaceType 监听回调类型
     * @param methodName 回调方法名称
     * @param args 参数数组
     */
    public static void performListener(Class<?> interfaceType, String methodName, Object... args)
    {
        // Every dispatcher ends here; args is the array built by Java varargs, so primitives
        // arrive boxed (int as Integer, boolean as Boolean), a call with no trailing arguments
        // yields an empty array, and any exception thrown by the manager propagates to the caller
        // of the static on... method since nothing here catches it.
        __listenerManager.performListener(interfaceType, methodName, args);
    }
    

    /**
     * 登录消息回调处理
     * @param result_ 登录结果
     */
    public static void onLoginResult(int result_)
    {
		// Written twice: once to logcat under TAG and once through LoggerNative with the same text
		// prefixed by the literal tag string.
		Log.d(TAG," JAVA onLoginResult  result_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onLoginResult  result_=" + result_);
    	// result_ is boxed to Integer and delivered as the only argument of
    	// ILoginResultListener.onLoginResult.
    	performListener(ILoginResultListener.class,
    			ILoginResultListener.onLoginResultString, result_);
    }

    /**
     * 登出消息回调实现
     * @param result_ 登出结果
     */
    public static void onLogOutResult(int result_)
    {
		Log.d(TAG," JAVA onLogOutResult  result_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onLogOutResult  result_=" + result_);
    	performListener(ILogOutResultListener.class,
    			ILogOutResultListener.onLogOutResultString, result_);
    }


    /**
     * 呼叫状态回调实现
     * @param status_ 呼叫状态
	 * @param type_   呼叫类型
	 * @param number_ 呼叫号码
	 */
    public static void onCallStatus(int status_, int type_, String number_)
    {
		// number_ is concatenated directly, so a null number logs as the text null instead of
		// throwing.
		Log.d(TAG," JAVA onCallStatus  status_=" + status_ 
				+ "  type=" + type_ 
				+ "  number=" + number_ );
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onCallStatus  status_=" + status_
						+ "  type=" + type_ 
						+ "  number=" + number_ );
    	// Arguments follow the interface order: status, type, then number.
    	performListener(ICallStatusListener.class,
    			ICallStatusListener.onCallStatusString, status_, type_, number_);
    }


    /**
     * 来电消息回调处理
     * @param type_ 呼入应用类型
     * @param remoteNumber_  远端号码
     * @param caller_ 呼叫方
     */
    public static void onIncomingCall(int type_, String remoteNumber_, final String caller_)
    {
		// Both strings are concatenated directly, so null values log as the text null and dispatch
		// still proceeds.
		Log.d(TAG," JAVA onIncomingCall  type_=" + type_ 
				+ "  remoteNumber_=" + remoteNumber_ 
				+ "caller_=" + caller_ );
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onIncomingCall  type_=" + type_ 
						+ "  remoteNumber_=" + remoteNumber_ 
						+ "caller_=" + caller_ );
    	// Forwarded in the order of IIncomingCallListener.onIncomingCall: type, remote number,
    	// caller.
    	performListener(IIncomingCallListener.class,
    			IIncomingCallListener.onIncomingCallString, type_, remoteNumber_, caller_);
    	
    }

	/**
	 * 网络检测的结果回调
	 * @param result_
	 */
    public static void onNetworkCheckResult(int result_)
    {
		Log.d(TAG," JAVA onNetworkCheckResult  result_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onNetworkCheckResult  result_=" + result_);
    	performListener(INetworkCheckListener.class,
    			INetworkCheckListener.onNetworkCheckResultString, result_);
    }
    
    /**
	 * 网络状态的结果回调
	 * @param result_
	 */
    public static void onNetStatusResult(int result_)
    {
		Log.d(TAG," JAVA onNetStatusResult  result_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onNetStatusResult  result_=" + result_);
    	performListener(onNetStatusResultListener.class,
    			onNetStatusResultListener.onNetStatusResultString, result_);
    }

    
    /**
     * Socket连接返回的结果
     * @param result_
     */
    public static void onSocketConnectResult(int result_)
    {
		Log.d(TAG," JAVA onSocketConnectResult  status_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onSocketConnectResult  status_=" + result_);
    	performListener(ISocketConnectResultListener.class,
    			ISocketConnectResultListener.onSocketConnectResultString, result_);
    }
    
    /**
     * 视频能力变化返回的结果
     * @param cap_ 视频能力
     */
    public static void onVideoCapChanged(int cap_)
    {
		Log.d(TAG," JAVA onVideoCapChanged  cap_=" + cap_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onVideoCapChanged  cap_=" + cap_);
    	performListener(IVideoCapChangedListener.class,
    			IVideoCapChangedListener.onVideoCapChangedString, cap_);
    }
    
    /**
     * HeartBeat 结果通知
     * @param heatBeatInfo
     */
    public static void onHeartBeatResult(RtcHeatBeatInfo heatBeatInfo)
    {
    	// This handler and the four stream handlers after it log only through LoggerNative, with a
    	// begin marker rather than any field of the info object, and forward the object unchanged.
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onHeartBeatResult begin");
    	performListener(IRtcRoomHeartBeatResultListener.class,
    			IRtcRoomHeartBeatResultListener.onRtcRoomHeartBeatResultString, heatBeatInfo);
   }
    
    /**
     * 订阅流结果通知
     * @param subscribeStreamInfo
     */
    public static void onSubscribeStreamResult(RtcSubscribeStreamInfo subscribeStreamInfo)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onSubscribeStreamResult begin");
    	performListener(IRtcSubscribeStreamResultListener.class,
    						IRtcSubscribeStreamResultListener.onRtcSubscribeStreamResultString, subscribeStreamInfo);
    }
    
    /**
     * 取消订阅流结果通知
     * @param subscribeStreamInfo
     */
    public static void onUnSubscribeStreamResult(RtcSubscribeStreamInfo subscribeStreamInfo)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onUnSubscribeStreamResult begin");
    	performListener(IRtcUnSubscribeStreamResultListener.class,
    			IRtcUnSubscribeStreamResultListener.onRtcUnSubscribeStreamResultString, subscribeStreamInfo);
    }
    
    /**
     * 推流结果通知
     * @param publishStreamInfo
     */
    public static void onPublishStreamResult(RtcPublishStreamInfo publishStreamInfo)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onPublishStreamResult begin");
    	performListener(IRtcPublishStreamResultListener.class,
    						IRtcPublishStreamResultListener.onRtcPublishStreamResultString, publishStreamInfo);
    	// The over line is written only when performListener returns normally, so a begin with no
    	// matching over in the log marks a dispatch that has not returned or that ended in an
    	// exception.
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onPublishStreamResult over");
    }
    
    /**
     * 取消推流结果通知
     * @param publishStreamInfo
     */
    public static void onUnPublishStreamResult(RtcPublishStreamInfo publishStreamInfo)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onUnPublishStreamResult begin");
    	performListener(IRtcUnPublishStreamResultListener.class,
    			IRtcUnPublishStreamResultListener.onRtcUnPublishStreamResultString, publishStreamInfo);
    	// Same begin and over bracketing as onPublishStreamResult, so the same reading of
    	// unmatched begin lines applies.
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onUnPublishStreamResult over");
    }
    
    /**
     * 登录RTC服务器结果通知
     */
    public static void onLoginRtcResult(String msg, int result_)
    {
    	// msg and result_ are logged and then forwarded in the order ILoginRtcResultListener
    	// declares them.
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onLoginRtcResult msg = " + msg 
																			+ ", result_ = " + result_);
    	performListener(ILoginRtcResultListener.class,
    			ILoginRtcResultListener.onLoginRtcResultString, msg, result_);
    }
    
    /**
     * 登出RTC服务器结果通知
     */
    public static void onLogoutRtcResult(String msg, int result_)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onLogoutRtcResult msg = " + msg 
																			+ ", result_ = " + result_);
    	performListener(ILogoutRtcResultListener.class,
    			ILogoutRtcResultListener.onLogoutRtcResultString, msg, result_);
    }
    
    /**
     * 虚化回调
     */
    public static void onNotifyVirtualBackgroundResult()
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onNotifyVirtualBackgroundResult  status_=");
    	// No extra arguments are passed, so performListener gets an empty array, matching the
    	// parameterless callback.
    	performListener(IVirtualBackgroundResultListener.class,
    			IVirtualBackgroundResultListener.onVirtualBackgroundString);
    }
    
    /**
     * Tmmbr信息回调
     */
    public static void onTmmbrInfo(int result_)
    {
		Log.d(TAG," JAVA onTmmbrInfo  result_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onTmmbrInfo  result_=" + result_);
    	performListener(onTmmbrListener.class, onTmmbrListener.onTmmbrInfoString, result_);
    }
    
    /**
     * 日志上传结果回调
     * @param result_ 上传结果
     */
    public static void onUploadLog(int result_)
    {
		Log.d(TAG," JAVA onUploadLog  result_=" + result_);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onUploadLog  result_=" + result_);
    	performListener(onUploadLogListener.class, onUploadLogListener.onUploadLogString, result_);
    	
    }
    
    /**
     * The room handlers from here on log only through LoggerNative, never Log.d; this one carries
     * the room id alone.
     */
    public static void onSelfBeenRemovedResult(String roomId)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onSelfBeenRemovedResult roomId = " + roomId);
    	performListener(ISelfBeenRemovedResultListener.class,
    			ISelfBeenRemovedResultListener.onSelfBeenRemovedResultString, roomId);
    }
    
    /**
     * roomId, msg and result_ are forwarded in that order, which the four room handlers below also
     * follow.
     */
    public static void onCloseRoomResult(String roomId, String msg, int result_)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onCloseRoomResult roomId = " + roomId 
																					+ "  msg = " + msg
																					+ "  result_ = " + result_);
    	performListener(ICloseRoomResultListener.class,
    			ICloseRoomResultListener.onCloseRoomResultString, roomId, msg, result_);
    }
    
    public static void onExitRoomResult(String roomId, String msg, int result_)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onExitRoomResult roomId = " + roomId 
																					+ "  msg = " + msg
																					+ "  result_ = " + result_);
    	performListener(IExitRoomResultListener.class,
    			IExitRoomResultListener.onExitRoomResultString, roomId, msg, result_);
    }
    
    public static void onEnterRoomResult(String roomId, String msg, int result_)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onEnterRoomResult roomId = " + roomId 
																					+ "  msg = " + msg
																					+ "  result_ = " + result_);
    	performListener(IEnterRoomResultListener.class,
    			IEnterRoomResultListener.onEnterRoomResultString, roomId, msg, result_);
    }
    
    public static void onRemoveRoomResult(String roomId, String msg, int result_)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onRemoveRoomResult roomId = " + roomId 
																					+ "  msg = " + msg
																					+ "  result_ = " + result_);
    	performListener(IRemoveRoomResultListener.class, 
    			IRemoveRoomResultListener.onRemoveRoomResultString, roomId, msg, result_);
    }
    
    public static void onSwitchRoleResult(String roomId, String msg, int result_)
    {
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onSwitchRoleResult roomId = " + roomId 
																					+ "  msg = " + msg
																					+ "  result_ = " + result_);
    	performListener(ISwitchRoleResultListener.class, 
    			ISwitchRoleResultListener.onSwitchRoleResultString, roomId, msg, result_);
    }
    
    public static void onGetRtcMemberListResult(String roomId, int memberNum, MemberListInfo memberInfoList, int result_)
    {
    	// The member list object goes to listeners but is left out of this log line, which records
    	// only roomId, memberNum and result_.
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onGetRtcMemberListResult roomId = " + roomId 
																					+ "  membernum = " + memberNum
																					+ "  result_ = " + result_);
    	// Four arguments in interface order roomId, memberNum, memberInfoList, result_, with the
    	// two ints boxed to Integer.
    	performListener(IGetRtcMemberListResultListener.class, 
    			IGetRtcMemberListResultListener.onGetRtcMemberListResultString, roomId, memberNum, memberInfoList, result_);
    }

    /**
     * 重新邀请结果回调
     * @param status_
     */
    public static void onReinviteResult(int status_)
    {
		Log.d(TAG," JAVA onReinviteResult  status=" + status_); 
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onReinviteResult  status=" + status_);
		performListener(IReinviteResultListener.class, 
				IReinviteResultListener.onReinviteResultString, status_);
    }

    /**
     * 辅流状态通知
     * @param status_ 辅流状态
     */
    public static void onSecondaryVideoStatus(int status_)
    {
		Log.d(TAG," JAVA onSecondaryVideoStatus  status_=" + status_); 
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onSecondaryVideoStatus  status_=" + status_);
		performListener(ISecondaryVideoStatusListener.class, 
				ISecondaryVideoStatusListener.onSecondaryVideoStatusString, status_);
    }

    /**
     * 辅流申请结果通知
     * @param confId_
     * @param result_
     */
    public static void onSecondaryVideoApplyResult(int confId_, int result_)
    {
		// confId_ is forwarded first, matching nConfId in ISecondaryVideoApplyResListener.
		Log.d(TAG," JAVA onSecondaryVideoApplyResult  nConfID=" + confId_
			  + "   nResult = " + result_ ); 
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onSecondaryVideoApplyResult  nConfID=" + confId_
							  							+ "   nResult = " + result_);
		performListener(ISecondaryVideoApplyResListener.class, 
				ISecondaryVideoApplyResListener.onSecondaryVideoApplyResultString, confId_, result_);
    }
    
    /**
     * This and the two statistics dispatchers after it log nothing and forward every parameter
     * positionally, so each parameter list has to stay identical in order and type to its
     * interface method.
     */
    public static void onMainVideoInfo(int mainVideoIndex, String enVideoCodeProperty, String enVideoRateControlProperty, int averageBitRate, int maxBitRate,
			int gopSize, int keyPrevGop, int frameRate, int bitRateControlType, int quality, int frameCount, String videoResolusion, String encodeLatency,
			int errorBlockPercent, int lossPercent, int lostPacketPercent, int maxProcessDelay, int packetCountCurrSend, int remoteFrameLossRate,
			int videoPacketReceiveCount, int videoPacketTotalCount, int patchRequrestCountInFive, int videoPacketLossCount)						
    {
		// Twenty-three values reach performListener: four Strings and nineteen ints boxed to
		// Integer.
		performListener(IMainVideoInfoListener.class, IMainVideoInfoListener.onMainVideoInfoString, mainVideoIndex,
				enVideoCodeProperty, enVideoRateControlProperty, averageBitRate, maxBitRate,
				gopSize, keyPrevGop, frameRate, bitRateControlType, quality, frameCount, videoResolusion, encodeLatency,
				errorBlockPercent, lossPercent, lostPacketPercent, maxProcessDelay, packetCountCurrSend,
				remoteFrameLossRate, videoPacketReceiveCount, videoPacketTotalCount, patchRequrestCountInFive,
				videoPacketLossCount);
    }
    
    
    public static void onSecondVideoInfo(String direction, String enVideoCodeProperty, int threadIndex_call, 
    		int averageBitRate, int maxBitRate, int gopSize, int keyPrevGop, int frameRate, int bitRateControlType, int quality, 
    		String enVideoRateControlProperty, String videoResolusion, 
    		int errorBlockPercent, int lossPercent, int lostPacketPercent, int maxProcessDelay, int packetCountCurrSend, int remoteFrameLossRate, 
    		int packetReceiveCurr, int packetLossCurr, int packetTotalCount, int patchRequestCurrInFive)
    {
		// Twenty-two values: four Strings and eighteen boxed ints, in the interface order where
		// enVideoRateControlProperty follows quality.
		performListener(ISecondVideoInfoListener.class, ISecondVideoInfoListener.onSecondVideoInfoString, direction, enVideoCodeProperty, 
				threadIndex_call, averageBitRate, maxBitRate, gopSize, keyPrevGop, frameRate, bitRateControlType, quality, 
				enVideoRateControlProperty, videoResolusion, 
				errorBlockPercent, lossPercent, lostPacketPercent, maxProcessDelay, packetCountCurrSend, remoteFrameLossRate, 
				packetReceiveCurr, packetLossCurr, packetTotalCount, patchRequestCurrInFive);
    }
    
    public static void onAudioInfo(int confId, int CallId, int SessionId, int BandWidth, String AudioLocRemoteIP, String AudioLocRemotePort,
    			int BitWidth, int DetDrop, int DetTrot, int ResagedFrameLost, int ResagedFramePlayLost, int ResagedFrameRecvLost, int ResagedFrageRecvRatio,
    			int ResagedJitterRecv, int ResagedLostPacket, int TotalLostPacket)
    {
		// Sixteen values: the IP and port as Strings and fourteen boxed ints, in declaration
		// order.
		performListener(IAudioInfoListener.class, IAudioInfoListener.onAudioInfoString, confId, CallId, SessionId, BandWidth, AudioLocRemoteIP, AudioLocRemotePort,
				BitWidth, DetDrop, DetTrot, ResagedFrameLost, ResagedFramePlayLost, ResagedFrameRecvLost, ResagedFrageRecvRatio,
				ResagedJitterRecv, ResagedLostPacket, TotalLostPacket);
    }

    /**
     * 音视频状态改变通知
     */
    public static void onAvChangeResult(int result, int remoteNodeId)
    {
		// Only result is logged; remoteNodeId is forwarded to listeners without being written to
		// either log.
		Log.d(TAG," JAVA onAvChangeResult  result=" + result);
		LoggerNative.info("[EventCenterNotifier] " + " JAVA onAvChangeResult  result=" + result);
    	performListener(IAvChangeResultListener.class,
    			IAvChangeResultListener.onAvChangeResultString, result, remoteNodeId);
    }

    /**
     * 会议状态修改事件回调
     */
    public static void onConferenceStatusChanged(ConferenceStatusInfo conferenceStatusInfo)
    {
    	// The four getters run before dispatch, so a null conferenceStatusInfo throws
    	// NullPointerException here and no listener is notified; the built text goes to both
    	// logcat and LoggerNative.
    	String log = " JAVA onConferenceStatusChanged  status = " + conferenceStatusInfo.getStatus()
    			+ ", type =" + conferenceStatusInfo.getCallType()
    			+ ", number = " + conferenceStatusInfo.getConferenceNumber()
    			+ ", confType = " + conferenceStatusInfo.getConferenceType();
		Log.d(TAG, log);
		LoggerNative.info("[EventCenterNotifier] " + log);
    	performListener(OnConferenceStatusChangedListener.class,
    			OnConferenceStatusChangedListener.onConferenceStatusChangedString, conferenceStatusInfo);
    }

    /**
     * 会议共享信息发送的事件回调
     */
    public static void onConferenceScreenInfoChanged(List<ConferenceStreamInfo> streamInfoList)
    {
    	// A null list logs as length 0, the same as an empty list, yet listeners receive the null
    	// itself.
    	String log = " JAVA onConferenceScreenInfoChanged  streamInfoList.length = "
    			+ (streamInfoList == null ? 0 : streamInfoList.size());
		Log.d(TAG, log);
		LoggerNative.info("[EventCenterNotifier] " + log);
    	// The list is a single non-array argument, so varargs wraps it in a one-element Object
    	// array; even a null list reaches performListener as an array holding null.
    	performListener(OnConferenceScreenInfoChangedListener.class,
    			OnConferenceScreenInfoChangedListener.OnConferenceScreenInfoChangedString, streamInfoList);
    }

    /**
     * 订阅屏幕共享信息的事件回调
     */
    public static void onSubscribeScreenInfoChanged(List<SubscribeStreamInfo> streamInfoList)
    {
    	// Same null handling as onConferenceScreenInfoChanged: a null list logs as 0 and is still
    	// forwarded as null.
    	String log = " JAVA onSubscribeScreenInfoChanged  streamInfoList.length = "
    			+ (streamInfoList == null ? 0 : streamInfoList.size());
		Log.d(TAG, log);
		LoggerNative.info("[EventCenterNotifier] " + log);
    	performListener(OnSubscribeScreenInfoChangedListener.class,
    			OnSubscribeScreenInfoChangedListener.OnSubscribeScreenInfoChangedString, streamInfoList);
    }

    /**
     * From here to the end the dispatchers forward their parameters unchanged and, except
     * onHowlingDet, write nothing to either log.
     */
    public static void onLoudestTerminalChanged(LoudestTerminalInfo loudestTerminalInfo)
    {
    	performListener(OnLoudestTerminalChangedListener.class,
    			OnLoudestTerminalChangedListener.onLoudestTerminalChangedString, loudestTerminalInfo);
    }

    /**
     * Four ints are boxed and passed in declaration order.
     */
    public static void onLoudestUserList(int loudestNum, int VideoNum, int lstVideoIP, int lstVideoPort)
    {
    	performListener(ILoudestUserListListener.class,
    			ILoudestUserListListener.onLoudestUserListString, loudestNum, VideoNum, lstVideoIP, lstVideoPort);
    }

    /**
     * No arguments, so listeners are invoked through an empty argument array.
     */
    public static void onReportPoorAudioQuality()
    {
    	performListener(onReportPoorAudioQualityListener.class,
    			onReportPoorAudioQualityListener.onReportPoorAudioQualityString);
    }

    public static void onHowlingDet(int result)
    {
    	// The only logging dispatcher in this final group, and it writes through LoggerNative
    	// only.
    	LoggerNative.info("[EventCenterNotifier] " + " JAVA onHowlingDet result_=" + result);
    	performListener(onHowLingDetListener.class, onHowLingDetListener.onHowLingDetString, result);
    }

    /**
     * The statistics object itself is forwarded; a null value is passed through as well.
     */
    public static void onSvcStatisticsInfo(SvcStatisticsInfo svcStatisticsInfo)
    {
    	performListener(OnSvcStatisticsInfoListener.class,
    			OnSvcStatisticsInfoListener.onSvcStatisticsInfo, svcStatisticsInfo);
    }

    public static void onSvcAVChangeResult(int AVType, int ChangeType, int StreamPortID)
    {
    	performListener(OnSvcAVChangeResultListener.class,
    			OnSvcAVChangeResultListener.onSvcAVChangeResult, AVType, ChangeType, StreamPortID);
    }

    /**
     * qualityCode is passed first and arpRouterIP second, matching OnConferenceMessageListener.
     */
    public static void onConferenceMessage(int qualityCode, String arpRouterIP)
    {
    	performListener(OnConferenceMessageListener.class,
    			OnConferenceMessageListener.onConferenceMessageResult, qualityCode, arpRouterIP);
    }

    public static void onRecvNewIFrame(int nRemoteNodeId, int mediaType)
    {
    	performListener(onRecvNewIFrameListener.class,
    			onRecvNewIFrameListener.onRecvNewIFrameResult, nRemoteNodeId, mediaType);
    }

    public static void onNotifyNetQuality(int level)
    {
    	performListener(onNotifyNetQualityListener.class,
    			onNotifyNetQualityListener.onNotifyNetQualityResult, level);
    }

    public static void onRequestSecVideoIFrame()
    {
    	performListener(onRequestSecVideoIFrameListener.class,
    			onRequestSecVideoIFrameListener.onRequestSecVideoIFrameResult);
    }

    /**
     * isFreezing becomes the interface's bequestVideoFreeze argument after boxing to Boolean.
     */
    public static void onRequestVideoFreeze(boolean isFreezing)
    {
    	performListener(onRequestVideoFreezeListener.class,
    			onRequestVideoFreezeListener.onRequestVideoFreezeResult, isFreezing);
    }

    /**
     * The stream id is boxed to Integer and the signal string forwarded as is.
     */
    public static void onCreateStreamSig(int streamID, String streamSignal)
    {
    	performListener(onCreateStreamSigListener.class,
    			onCreateStreamSigListener.onCreateStreamSigResult, streamID, streamSignal);
    }

    public static void onTransCode(int result, int usermode)
    {
    	performListener(onTransCodeListener.class,
    			onTransCodeListener.onTransCodeResult, result, usermode);
    }

    /**
     * Five arguments, two ints then three Strings, forwarded in the interface order result,
     * reason, mixUUID, jsonUUID, title.
     */
    public static void onCloudAVMix(int result, int reason, String mixUUID, String jsonUUID, String title)
    {
    	performListener(onCloudAVMixListener.class,
    			onCloudAVMixListener.onCloudAVMixResult, result, reason, mixUUID, jsonUUID, title);
    }

}
