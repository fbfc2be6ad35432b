/*
 * Describes one subscribed video stream in a conference: whose it is, its subscription order and
 * size letter, and the result code, ssrc, message type and add-or-delete flag that go with it. The
 * three constants give the letters used for videoType. An instance can be copied from another one,
 * or built from a user name, order and video type with the numeric result fields zeroed.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class ConferenceStreamInfo {
	private String userName = "";
	private int order;
	private String videoType = "";
	private int resultCode;
	private int ssrc;
	private int messageType;
	private int addOrDel;

	public static final String STREAM_LARGE = "L"; // 大图像
	public static final String STREAM_MIDDLE = "M"; // 中图像
	public static final String STREAM_SMALL = "S"; // 小图像

	public ConferenceStreamInfo() {
	}

	/**
	 * Copies all seven fields, including addOrDel; a null argument throws NullPointerException.
	 */
	public ConferenceStreamInfo(ConferenceStreamInfo defaultConferenceStreamInfo) {
		this.userName = defaultConferenceStreamInfo.userName; // 用户名
		this.order = defaultConferenceStreamInfo.order; // 订阅顺序，0主席，1主发， 2~n 按先后排序
		this.videoType = defaultConferenceStreamInfo.videoType; // 订阅视频流类型：如大M
		this.resultCode = defaultConferenceStreamInfo.resultCode; // 返回码
		this.ssrc = defaultConferenceStreamInfo.ssrc; // 返回ssrc
		this.messageType = defaultConferenceStreamInfo.messageType; // 订阅方式 0 大
        this.addOrDel = defaultConferenceStreamInfo.addOrDel;
	}

    public ConferenceStreamInfo(String userName,
                                int uiOrder,
                                String strVideoType) {
        // The constructors store userName and videoType as given, so unlike the setters they can
        // leave either one null.
        this.userName = userName; // 用户名
        this.order = uiOrder; // 订阅顺序，0主席，1主发， 2~n 按先后排序
        this.videoType =  strVideoType; // 订阅视频流类型：如大M
        resultCode = 0; // 返回码
        ssrc = 0; // 返回ssrc
        messageType = 0; // 订阅方式 0 大
        addOrDel = 0;
    }

    /**
     * Same as the three-argument constructor, except that addOrDel comes from the caller instead
     * of being set to 0.
     */
    public ConferenceStreamInfo(String userName,
                                int uiOrder,
                                String strVideoType,
                                int daddOrdel) {
        this.userName = userName; // 用户名
        this.order = uiOrder; // 订阅顺序，0主席，1主发， 2~n 按先后排序
        this.videoType =  strVideoType; // 订阅视频流类型：如大M
        this.addOrDel = daddOrdel ;
        resultCode = 0; // 返回码
        ssrc = 0; // 返回ssrc
        messageType = 0; // 订阅方式 0 大
    }

	public int getMessageType() {
		return this.messageType;
	}

	public int getOrder() {
		return this.order;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getVideoType() {
		return this.videoType;
	}
	
	public int getaddOrDel() {
		return addOrDel ;
	}

	public int getssrc() {
		return this.ssrc;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Maps null to "" and returns this, so calls can be chained. For example, new
	 * ConferenceStreamInfo().setUserName(null).getUserName() gives "".
	 */
	public ConferenceStreamInfo setUserName(String userName) {
		this.userName = (userName == null ? "" : userName);
		return this;
	}

    public void setVideoType(String videotype) {
        this.videoType = videotype == null ? "" : videotype;
    }
    
	public void setaddOrDel(int adddel) {
		this.addOrDel = adddel;
	}

	public void setssrc(int ssrc) {
		this.ssrc =  ssrc;
	}

    @Override
    public String toString() {
        // addOrDel is not printed. The int fields resultCode, ssrc and messageType are quoted like
        // strings, for example ssrc='0'.
        return "ConferenceStreamInfo{" +
                "userName='" + userName + '\'' +
                ", order=" + order +
                ", videoType='" + videoType + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", ssrc='" + ssrc + '\'' +
                ", messageType='" + messageType + '\'' +
                '}';
    }
}
