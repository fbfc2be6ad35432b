/*
 * Three mutable fields saying whether a client stream is published, which stream id it is, and
 * which stream-type code applies.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class PublishClientStreamsType {
	private boolean isPublish; //是否发布
	private String clientStreamId; // 订阅发布流ID，主流(mainVideo)、内容(mainData)、辅流(subVideo)之一，默认主流
	/**
	 * The =1 initializer never survives construction: the only constructor assigns
	 * publishedStreamType from its argument right after it runs. The value is therefore 1 only if
	 * the caller passes 1.
	 */
	private int publishedStreamType =1; // 此次操作设备流数，1大图像，2内容，3大图像+内容，6中图像+内容。包括2个含义：发布，表示订阅默认发布者流。取消：取消默认发布者流。默认1大图像。

	public PublishClientStreamsType(boolean isPublish, String clientStreamId, int publishedStreamType)
	{
		this.isPublish = isPublish;
		// clientStreamId is stored as given, null included, and no default stream is filled in
		// here.
		this.clientStreamId = clientStreamId;
		this.publishedStreamType = publishedStreamType;
	}

	public String getClientStreamId() {
		return clientStreamId;
	}

	public int getPublishedStreamType() {
		return publishedStreamType;
	}

	public boolean isPublish() {
		return isPublish;
	}

	public void setClientStreamId(String clientStreamId) {
		this.clientStreamId = clientStreamId;
	}

	public void setPublish(boolean publish) {
		isPublish = publish;
	}

	public void setPublishedStreamType(int publishedStreamType) {
		this.publishedStreamType = publishedStreamType;
	}

	@Override
	public String toString() {
		return "PublishClientStreamsType{" +
				"isPublish=" + isPublish +
				", clientStreamId='" + clientStreamId + '\'' +
				", publishedStreamType=" + publishedStreamType +
				'}';
	}
}
