/*
 * Mutable status record for one conference: a number string plus four int codes for stream type,
 * conference type, call type and status, all 0 until set.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConferenceStatusInfo {
	private String conferenceNumber = "";
	private int streamType;
	private int conferenceType;
	private int callType;
	private int status;

	public ConferenceStatusInfo() {
	}

	public int getCallType() {
		return this.callType;
	}

	public String getConferenceNumber() {
		return this.conferenceNumber;
	}

	public int getConferenceType() {
		return this.conferenceType;
	}

	public int getStatus() {
		return this.status;
	}

	public int getStreamType() {
		return this.streamType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	/**
	 * Null becomes the empty string, and the field also starts as "", so getConferenceNumber never
	 * returns null.
	 */
	public void setConferenceNumber(String conferenceNumber) {
		this.conferenceNumber = (conferenceNumber == null ? "": conferenceNumber);
	}

	public void setConferenceType(int conferenceType) {
		this.conferenceType = conferenceType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
}
