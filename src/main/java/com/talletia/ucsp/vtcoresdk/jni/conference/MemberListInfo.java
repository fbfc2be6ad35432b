/*
 * One member event in a room: who joined or left (isAdd), the member count, terminal type and
 * published streams, and an isEnd flag marking the last report of a batch. MsgCallbackManger
 * builds one of these for each static memberCallback call and uses isEnd to decide when to hand
 * the collected list to its listener.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class MemberListInfo {
	private String roomId = "";
	private int memberNum; // 会议与会方数

	private String userId = "";
	private String userName = "";
	private boolean isAdd;
	private int terminalType;
	private int publishedStream; // 此次操作用户流数，1大图像，2内容，3大图像+内容，6中图像+内容。包括2个含义：增加用户，表示加入会议时默认订阅流未某一个码流。删除用户：删除用户已发布流。默认1大图像。
	private boolean isEnd; // 最后一次上报

	public MemberListInfo() {
	}

	/**
	 * Copies all eight fields one by one. Strings are immutable, so later setter calls on the
	 * source do not affect the copy.
	 */
	public MemberListInfo(MemberListInfo defaultMemberListInfo) {
		this.roomId = defaultMemberListInfo.roomId;
		this.memberNum = defaultMemberListInfo.memberNum;
		this.userId = defaultMemberListInfo.userId;
		this.userName = defaultMemberListInfo.userName;
		this.isAdd = defaultMemberListInfo.isAdd;
		this.terminalType = defaultMemberListInfo.terminalType;
		this.publishedStream = defaultMemberListInfo.publishedStream;
		this.isEnd = defaultMemberListInfo.isEnd;
	}

	/**
	 * Stores every argument as given, so null strings replace the empty-string defaults.
	 */
	public MemberListInfo(String roomId, int memberNum, String userId,
			String userName, boolean isAdd, int terminalType,
			int publishedStream, boolean isEnd) {
		this.roomId = roomId;
		this.memberNum = memberNum;
		this.userId = userId;
		this.userName = userName;
		this.isAdd = isAdd;
		this.terminalType = terminalType;
		this.publishedStream = publishedStream;
		this.isEnd = isEnd;
	}

	public int getMemberNum() {
		return this.memberNum;
	}

	/**
	 * Same field as getMemberNum under a second spelling; setMembernum and setMemberNum likewise
	 * both write that one field.
	 */
	public int getMembernum() {
		return this.memberNum;
	}

	public int getPublishedStream() {
		return this.publishedStream;
	}

	public String getRoomId() {
		return this.roomId;
	}

	public int getTerminalType() {
		return this.terminalType;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getUserName() {
		return this.userName;
	}

	public boolean isAdd() {
		return this.isAdd;
	}

	public boolean isEnd() {
		return this.isEnd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public void setMembernum(int memberNum) {
		this.memberNum = memberNum;
	}

	public void setPublishedStream(int publishedStream) {
		this.publishedStream = publishedStream;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		// Follows the constructor's field order and quotes the three strings, for example
		// roomId='r1', memberNum=2, ..., isEnd=true.
		final StringBuilder sb = new StringBuilder("MemberListInfo{");
		sb.append("roomId='").append(roomId).append('\'');
		sb.append(", memberNum=").append(memberNum);
		sb.append(", userId='").append(userId).append('\'');
		sb.append(", userName='").append(userName).append('\'');
		sb.append(", isAdd=").append(isAdd);
		sb.append(", terminalType=").append(terminalType);
		sb.append(", publishedStream=").append(publishedStream);
		sb.append(", isEnd=").append(isEnd);
		sb.append('}');
		return sb.toString();
	}
}
