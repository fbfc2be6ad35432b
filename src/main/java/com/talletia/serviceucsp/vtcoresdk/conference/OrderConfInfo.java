/*
 * Holds the details of one ordered conference as plain fields with getters and setters, and
 * renders them with toString. Most string fields start as an empty string and all four int fields
 * start at -1, which the no-argument constructor leaves in place; the live-member, four live URL
 * and HTTP URL fields have no initializer and start as null. The full constructor copies each of
 * its thirty parameters into a field whose name often differs from the parameter name, and stores
 * null arguments as they are, so the empty-string defaults do not survive a null argument.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

public class OrderConfInfo {

	private String strConfURI = "";


	private String strCallType = "";


	private String strConfType = "";


	private String strConfSubject = "";

	private String strConfStartTime = "";


	private String strConfDuration = "";


	private String strConfStatus = "";


	private String strConfMaster = "";

	private String strConfMaxMembersNum = "";


	private String strReleasemode = "";

	/**
	 * These five start as null after the no-argument constructor, and toString then prints each of
	 * them as the quoted text null.
	 */
	private String strLivemembers;
	private String strMainLiveurl_h;
	private String strMainliveurl_l;
	private String strAssisliveurl_h;
	private String strAssisliveurl_l;

	private String strConfMembers = "";

	private String strUserPhone = "";

	private String strUserUri = "";

	private String strConfChairmanPw = "";

	private String strConfMemberPw = "";

	private String strConfVisitorPw = "";

	private String strConfLimitTime = "";

	private String strOldConfURI = "";

	private String strServerAddr = "";

	private String strMailSubject = "";

	/**
	 * Also null by default; it is the one field that toString leaves out.
	 */
	private String strHttpurl;


	/**
	 * -1 marks an unset port; the same sentinel is used for the video count, the video layout and
	 * the conference id below.
	 */
	private int iServerPort = -1;

	private int iConfVideoNum = -1;

	private int iConfVideoLayout = -1;

	private int iConfID = -1;

	public OrderConfInfo() {
	}

	/**
	 * Maps arguments to fields by position, not by name: conferenceE164 goes to strConfURI,
	 * conferenceType to strCallType, confMediaType to strConfType, chairmanNum to strConfMaster,
	 * limitNum to strConfMaxMembersNum, parMode to strReleasemode and picType to iConfVideoLayout.
	 * Callers must keep the argument order exactly, since most neighbouring parameters share the
	 * String type and a swap still compiles.
	 */
	public OrderConfInfo(String conferenceE164, String conferenceType, String confMediaType, String subject,
			String beginTime, String duration, String conStatus, String chairmanNum,
			String limitNum, String parMode, String LiveMembers, String streamServer_h, String streamServer_l, String streamServer_ass_h, String streamServer_ass_l,
			String strHttpurl,
			String recordUserPhone, String recordUserUri, String chairmanPW,
			String catePW, String visitorPW, String conferenceLimitTime,
			String oldconfE164, String serverIp, String participantsNum, String mailSubject,
			int serverPort, int videoNum, int picType, int confID
	) {
		this.strConfURI = conferenceE164;

		this. strCallType =conferenceType;


		this. strConfType =confMediaType;


		this. strConfSubject =subject;

		this. strConfStartTime =beginTime;


		this. strConfDuration =duration;


		this. strConfStatus =conStatus;


		this. strConfMaster =chairmanNum;

		this. strConfMaxMembersNum =limitNum;


		this. strReleasemode =parMode;

		this.strLivemembers = LiveMembers;
		// streamServer_h and streamServer_l fill the main pair and the _ass_ variants fill the
		// assisting pair; the main pair's field names differ in capitalization, strMainLiveurl_h
		// against strMainliveurl_l, and their accessors follow that spelling.
		this.strMainLiveurl_h = streamServer_h;
		this.strMainliveurl_l = streamServer_l;
		this.strAssisliveurl_h = streamServer_ass_h;
		this.strAssisliveurl_l = streamServer_ass_l;
		this.strHttpurl = strHttpurl;

		this. strUserPhone =recordUserPhone;

		this. strUserUri =recordUserUri;

		// chairmanPW, catePW and visitorPW become the chairman, member and visitor passwords in
		// that order.
		this. strConfChairmanPw =chairmanPW;

		this. strConfMemberPw =catePW;

		this. strConfVisitorPw =visitorPW;

		this. strConfLimitTime =conferenceLimitTime;

		this. strOldConfURI =oldconfE164;

		// serverIp is stored as strServerAddr; its port arrives separately as serverPort.
		this. strServerAddr =serverIp;

		this. strMailSubject =mailSubject;

		this. iServerPort =serverPort;

		this. iConfVideoNum =videoNum;

		this. iConfVideoLayout =picType;

		this. iConfID =confID;

		// participantsNum, although it comes before mailSubject in the argument list, lands in
		// strConfMembers and is read back through getConfMembers.
		this. strConfMembers =participantsNum;
	}

	public String getCallType() {
		return strCallType;
	}

	public String getConfChairmanPw() {
		return strConfChairmanPw;
	}

	public String getConfDuration() {
		return strConfDuration;
	}

	/**
	 * Returns -1 until a confID is supplied by the full constructor or by setConfID.
	 */
	public int getConfID() {
		return iConfID;
	}

	public String getConfLimitTime() {
		return strConfLimitTime;
	}

	public String getConfMaster() {
		return strConfMaster;
	}

	public String getConfMaxMembersNum() {
		return strConfMaxMembersNum;
	}

	public String getConfMemberPw() {
		return strConfMemberPw;
	}

	public String getConfMembers() {
		return strConfMembers;
	}

	public String getConfStartTime() {
		return strConfStartTime;
	}

	public String getConfStatus() {
		return strConfStatus;
	}

	public String getConfSubject() {
		return strConfSubject;
	}

	public String getConfType() {
		return strConfType;
	}

	public String getConfURI() {
		return strConfURI;
	}

	public int getConfVideoLayout() {
		return iConfVideoLayout;
	}

	public int getConfVideoNum() {
		return iConfVideoNum;
	}

	public String getConfVisitorPw() {
		return strConfVisitorPw;
	}

	public String getMailSubject() {
		return strMailSubject;
	}

	public String getOldConfURI() {
		return strOldConfURI;
	}

	public String getReleasemode() {
		return strReleasemode;
	}

	public String getServerAddr() {
		return strServerAddr;
	}

	public int getServerPort() {
		return iServerPort;
	}
	
	/**
	 * This getter and the other live-stream and HTTP URL getters can return null, since those
	 * fields have no default value.
	 */
	public String getStrAssisliveurl_h() {
		return strAssisliveurl_h;
	}

	public String getStrAssisliveurl_l() {
		return strAssisliveurl_l;
	}

	public String getStrHttpurl() {
		return strHttpurl;
	}

	public String getStrLivemembers() {
		return strLivemembers;
	}

	public String getStrMainLiveurl_h() {
		return strMainLiveurl_h;
	}

	public String getStrMainliveurl_l() {
		return strMainliveurl_l;
	}

	public String getUserPhone() {
		return strUserPhone;
	}

	public String getUserUri() {
		return strUserUri;
	}


	/**
	 * Spelled seConfMaxMembersNum, and seReleasemode below, rather than with a set prefix; callers
	 * must use these exact names.
	 */
	public void seConfMaxMembersNum(String limitNum) {
		this.strConfMaxMembersNum = limitNum;

	}

	public void seReleasemode(String parMode) {
		this.strReleasemode = parMode;
	}

	/**
	 * Writes strCallType, the field the full constructor fills from conferenceType; strConfType is
	 * written by setConfType instead.
	 */
	public void setCallType(String confType) {
		this.strCallType = confType;
	}

	public void setConfChairmanPw(String chairmanPw) {
		this.strConfChairmanPw = chairmanPw;
	}

	public void setConfDuration(String confDuration) {
		this.strConfDuration = confDuration;
	}

	public void setConfID(int confID) {
		this.iConfID = confID;
	}

	public void setConfLimitTime(String confLimiteTime) {
		this.strConfLimitTime = confLimiteTime;
	}

	public void setConfMaster(String confMaster) {
		this.strConfMaster = confMaster;
	}

	public void setConfMemberPw(String confMemPw) {
		this.strConfMemberPw = confMemPw;
	}

	public void setConfMembers(String confsMembers) {
		this.strConfMembers = confsMembers;
	}

	public void setConfStartTime(String confStartTime) {
		this.strConfStartTime = confStartTime;
	}

	public void setConfStatus(String confStatus) {
		this.strConfStatus = confStatus;
	}

	public void setConfSubject(String confSubject) {
		this.strConfSubject = confSubject;
	}

	public void setConfType(String confMediaType) {
		this.strConfType = confMediaType;
	}

	public void setConfURI(String confURI) {
		this.strConfURI = confURI;
	}

	public void setConfVideoLayout(int confVideoLayout) {
		this.iConfVideoLayout = confVideoLayout;
	}

	public void setConfVideoNum(int confVideoNum) {
		this.iConfVideoNum = confVideoNum;
	}

	public void setConfVisitorPw(String confVisitorPw) {
		this.strConfVisitorPw = confVisitorPw;
	}

	public void setMailSubject(String mailSubject) {
		this.strMailSubject = mailSubject;
	}

	public void setOldConfURI(String oldConfURI) {
		this.strOldConfURI = oldConfURI;
	}
	
	public void setServerAddr(String serverAddr) {
		this.strServerAddr = serverAddr;
	}

	public void setServerPort(int serverPort) {
		this.iServerPort = serverPort;
	}

	public void setStrAssisliveurl_h(String strAssisliveurl_h) {
		this.strAssisliveurl_h = strAssisliveurl_h;
	}

	public void setStrAssisliveurl_l(String strAssisliveurl_l) {
		this.strAssisliveurl_l = strAssisliveurl_l;
	}

	public void setStrHttpurl(String strHttpurl) {
		this.strHttpurl = strHttpurl;
	}

	public void setStrLivemembers(String strLivemembers) {
		this.strLivemembers = strLivemembers;
	}

	public void setStrMainLiveurl_h(String strMainLiveurl_h) {
		this.strMainLiveurl_h = strMainLiveurl_h;
	}

	public void setStrMainliveurl_l(String strMainliveurl_l) {
		this.strMainliveurl_l = strMainliveurl_l;
	}

	public void setUserPhone(String userPhone) {
		this.strUserPhone = userPhone;
	}

	public void setUserUri(String userUri) {
		this.strUserUri = userUri;
	}




	/**
	 * Joins every field except strHttpurl into one line, quoting strings with single quotes and
	 * leaving ints bare; the password fields are included. For a default-constructed object it
	 * starts OrderConfInfo{strConfURI='' and shows the null fields as strLivemembers='null', while
	 * the tail reads iServerPort=-1, iConfVideoNum=-1, iConfVideoLayout=-1, iConfID=-1}.
	 */
	@Override
	public String toString() {
		return "OrderConfInfo{" +
				"strConfURI='" + strConfURI + '\'' +
				", strCallType='" + strCallType + '\'' +
				", strConfType='" + strConfType + '\'' +
				", strConfSubject='" + strConfSubject + '\'' +
				", strConfStartTime='" + strConfStartTime + '\'' +
				", strConfDuration='" + strConfDuration + '\'' +
				", strConfStatus='" + strConfStatus + '\'' +
				", strConfMaster='" + strConfMaster + '\'' +
				", strConfMaxMembersNum='" + strConfMaxMembersNum + '\'' +
				", strReleasemode='" + strReleasemode + '\'' +
				", strLivemembers='" + strLivemembers + '\'' +
				", strMainLiveurl_h='" + strMainLiveurl_h + '\'' +
				", strMainliveurl_l='" + strMainliveurl_l + '\'' +
				", strAssisliveurl_h='" + strAssisliveurl_h + '\'' +
				", strAssisliveurl_l='" + strAssisliveurl_l + '\'' +
				", strConfMembers='" + strConfMembers + '\'' +
				", strUserPhone='" + strUserPhone + '\'' +
				", strUserUri='" + strUserUri + '\'' +
				", strConfChairmanPw='" + strConfChairmanPw + '\'' +
				", strConfMemberPw='" + strConfMemberPw + '\'' +
				", strConfVisitorPw='" + strConfVisitorPw + '\'' +
				", strConfLimitTime='" + strConfLimitTime + '\'' +
				", strOldConfURI='" + strOldConfURI + '\'' +
				", strServerAddr='" + strServerAddr + '\'' +
				", strMailSubject='" + strMailSubject + '\'' +
				", iServerPort=" + iServerPort +
				", iConfVideoNum=" + iConfVideoNum +
				", iConfVideoLayout=" + iConfVideoLayout +
				", iConfID=" + iConfID +
				'}';
	}
}
