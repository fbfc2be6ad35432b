/*
 * Plain holder for one conference recording: creator, begin and end times, and HD and SD URLs for
 * the main and second video, plus a playing flag. The full constructor fills the seven strings but
 * never playing, so playing starts false whichever constructor is used. The no-arg constructor
 * leaves every string null.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConfRecordList {
	private String strCreator; //发起者
	private String strRecordMainVideoURL_HD;  //高清码流视频地址
	private String strRecordMainVideoURL_SD; //标清码流视频
    private String strRecordSencondVideoURL_HD; //高清码流内容
    private String strRecordSencondVideoURL_SD; //标清码流内容
    private String strBeginTime;  //开始时间
    private String strEndTime;  //结束时间
    /**
     * Neither constructor sets this and toString does not print it; only setPlaying changes it.
     */
    private boolean playing;

	public ConfRecordList() {
		super();
	}

	/**
	 * Arguments are stored in the order given, with no null checks. The second-video URLs come HD
	 * then SD, matching the main-video pair.
	 */
	public ConfRecordList(String strCreator, String strRecordMainVideoURL_HD, String strRecordMainVideoURL_SD,
						  String strRecordSencondVideoURL_HD, String strRecordSencondVideoURL_SD, String strBeginTime, String strEndTime) {
		super();
		this.strCreator = strCreator;
		this.strRecordMainVideoURL_HD = strRecordMainVideoURL_HD;
		this.strRecordMainVideoURL_SD = strRecordMainVideoURL_SD;
		this.strRecordSencondVideoURL_HD = strRecordSencondVideoURL_HD;
		this.strRecordSencondVideoURL_SD = strRecordSencondVideoURL_SD;
		this.strBeginTime = strBeginTime;
		this.strEndTime = strEndTime;
	}

	public String getStrBeginTime() {
		return strBeginTime;
	}

	public String getStrCreator() {
		return strCreator;
	}

	public String getStrEndTime() {
		return strEndTime;
	}

	public String getStrRecordMainVideoURL_HD() {
		return strRecordMainVideoURL_HD;
	}

	public String getStrRecordMainVideoURL_SD() {
		return strRecordMainVideoURL_SD;
	}

	public String getStrRecordSencondVideoURL_HD() {
		return strRecordSencondVideoURL_HD;
	}

	public String getStrRecordSencondVideoURL_SD() {
		return strRecordSencondVideoURL_SD;
	}

	/**
	 * Reads the same strBeginTime field as getStrBeginTime; the two names are interchangeable.
	 */
	public String getstrBeginTime() {
		return strBeginTime;
	}


	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setStrBeginTime(String strBeginTime) {
		this.strBeginTime = strBeginTime;
	}

	public void setStrCreator(String strCreator) {
		this.strCreator = strCreator;
	}

	public void setStrEndTime(String strEndTime) {
		this.strEndTime = strEndTime;
	}

	public void setStrRecordMainVideoURL_HD(String strRecordMainVideoURL_HD) {
		this.strRecordMainVideoURL_HD = strRecordMainVideoURL_HD;
	}

	public void setStrRecordMainVideoURL_SD(String strRecordMainVideoURL_SD) {
		this.strRecordMainVideoURL_SD = strRecordMainVideoURL_SD;
	}

	public void setStrRecordSencondVideoURL_HD(String strRecordSencondVideoURL_HD) {
		this.strRecordSencondVideoURL_HD = strRecordSencondVideoURL_HD;
	}

	public void setStrRecordSencondVideoURL_SD(String strRecordSencondVideoURL_SD) {
		this.strRecordSencondVideoURL_SD = strRecordSencondVideoURL_SD;
	}

	/**
	 * Writes the same field as setStrBeginTime, so whichever of the two runs last wins.
	 */
	public void setstrBeginTime(String strBeginTime) {
		this.strBeginTime = strBeginTime;
	}

	@Override
	public String toString() {
		// Prints the seven string fields and leaves out playing. An unset field prints as 'null',
		// for example strCreator='null'.
		return "ConfRecordList{" +
				"strCreator='" + strCreator + '\'' +
				", strRecordMainVideoURL_HD='" + strRecordMainVideoURL_HD + '\'' +
				", strRecordMainVideoURL_SD='" + strRecordMainVideoURL_SD + '\'' +
				", strRecordSencondVideoURL_HD='" + strRecordSencondVideoURL_HD + '\'' +
				", strRecordSencondVideoURL_SD='" + strRecordSencondVideoURL_SD + '\'' +
				", strBeginTime='" + strBeginTime + '\'' +
				", strEndTime='" + strEndTime + '\'' +
				'}';
	}
}
