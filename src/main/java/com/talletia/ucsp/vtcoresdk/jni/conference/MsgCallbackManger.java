/*
 * Collects member reports, which arrive one at a time through the static memberCallback, into a
 * shared static list. When a report carries isEnd, it passes the whole batch to the singleton's
 * listener and starts a fresh list. The listener is stored per instance and the static path always
 * goes through getInstance, so a listener has to be registered on that instance to receive
 * anything.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

import com.talletia.ucsp.vtcoresdk.jni.LoggerNative;

import java.util.ArrayList;
import java.util.List;

public class MsgCallbackManger {
	public static final String TAG = "MsgCallbackManger, ";

	private static MsgCallbackManger sInstance;
	/**
	 * Batch assembled across static calls; it is set to null after each delivered batch and
	 * recreated on the next report.
	 */
	private static List<MemberListInfo> rtcMemberList;
	/**
	 * Reused buffer handed to the listener. It is cleared at the start of the next delivery, so a
	 * listener that keeps the list must copy it.
	 */
	private static List<MemberListInfo> tempRtcMemberList;

	private OnCallback onCallbackRequest;

	public MsgCallbackManger() {
		if (rtcMemberList == null) {
			rtcMemberList = new ArrayList<MemberListInfo>();
		}
	}

	public static synchronized MsgCallbackManger getInstance() {
		if (sInstance == null) {
			sInstance = new MsgCallbackManger();
		}
		return sInstance;
	}

	public static void memberCallback(String roomId, int memberNum,
			String userId, String userName, boolean isAdd, int terminalType,
			int publishedStream, boolean isEnd) {
		LoggerNative.info(TAG + "memberCallback" + ", " + "begin"+", "+ "memberNum = " + memberNum);
		try
		{
			MemberListInfo memberListInfo = new MemberListInfo(roomId,
					memberNum, userId, userName, isAdd, terminalType,
					publishedStream, isEnd);
			LoggerNative.info(TAG + "memberCallback" + ", " + "rtcMemberList.add"+", "+ "memberListInfo = " + memberListInfo.toString());
			if (rtcMemberList == null) {
				rtcMemberList = new ArrayList<MemberListInfo>();
			}
			LoggerNative.info(TAG + "memberCallback" + ", " + "rtcMemberList.add(memberListInfo)"+", "+ "rtcMemberList.size = " + rtcMemberList.size());
			rtcMemberList.add(memberListInfo);

			// Example: three calls with isEnd false, false, true deliver a list of three members,
			// then the list is dropped and a fourth call starts a new list of size one. If
			// delivery throws, the catch below skips the reset, so the next report is appended to
			// the old entries.
			if (isEnd)
			{
				getInstance().memberCallback(rtcMemberList);
				LoggerNative.info(TAG + "memberCallback" + ", " + "rtcMemberList.size = " + rtcMemberList.size());
				rtcMemberList = null;
			}
		}
		catch (Exception e)
		{
			LoggerNative.info(TAG + "memberCallback" + ", " + "Exception = " + e.toString());
		}

		LoggerNative.info(TAG + "memberCallback" + ", " + "end");
	}
	
	public void memberCallback(List<MemberListInfo> memberListInfo) {
		LoggerNative.info(TAG + "memberCallback" + ", " + "notifyUi" + ", " +"begin"+", "+"memberListInfo.size = "+memberListInfo.size());

		if (tempRtcMemberList == null)
		{
			tempRtcMemberList = new ArrayList<MemberListInfo>();
		}
		else
		{
			tempRtcMemberList.clear();
		}
		LoggerNative.info(TAG + "memberCallback" + ", " + "tempRtcMemberList.size = " + tempRtcMemberList.size());
		tempRtcMemberList.addAll(memberListInfo);
		LoggerNative.info(TAG + "memberCallback" + ", " + "tempRtcMemberList.addAll end"+", "+"tempRtcMemberList.size = " + tempRtcMemberList.size());
		
		if (onCallbackRequest != null) {
			onCallbackRequest.onMemberCallback(tempRtcMemberList);
		} else {
			LoggerNative.info(TAG + "memberCallback" + ", " + "this.onCallbackRequest = null");
		}

		LoggerNative.info(TAG + "memberCallback" + ", " + "notifyUi" + ", "+ "end");
	}

	public void setOnCallbackRequest(OnCallback onCallbackRequest) {
		this.onCallbackRequest = onCallbackRequest;
	}

	public interface OnCallback {
		void onMemberCallback(List<MemberListInfo> memberListInfo);
	}
}
