/*
 * Describes one stream inside a conference by user id, an integer subscribe type, a mix flag and
 * an integer order, as a mutable value object filled through its constructors or setters. No
 * method here checks ranges or nulls; every setter stores its argument as given.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * <p>会议内的流信息</p>
 * <p>Conference streaming information</p>
 */
public class RtcConferenceStreamInfo {
    private String userId;
    private int subscribetype;
    private boolean isMix;
    private int order;

    /**
     * Leaves userId null, both integers 0 and isMix false.
     */
    public RtcConferenceStreamInfo() {
    }

    public RtcConferenceStreamInfo(RtcConferenceStreamInfo info) {
    }

    public RtcConferenceStreamInfo(String userId, int subscribetype, boolean isMix, int order) {
        this.userId = userId;
        this.subscribetype = subscribetype;
        this.isMix = isMix;
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }

    public int getSubscribetype() {
        return this.subscribetype;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * The boolean getter and setter drop the field's is prefix, giving isMix and setMix.
     */
    public boolean isMix() {
        return this.isMix;
    }

    public void setMix(boolean isMix) {
        this.isMix = isMix;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSubscribetype(int subscribetype) {
        this.subscribetype = subscribetype;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RtcConferenceStreamInfo{" +
                "userId='" + userId + '\'' +
                ", subscribetype=" + subscribetype +
                ", isMix=" + isMix +
                ", order=" + order +
                '}';
    }
}
