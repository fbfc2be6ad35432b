/*
 * Carries the description of one audio stream as mutable values: a client stream id, a code string
 * and two integer rates. Instances are filled through the four-argument constructor or the
 * setters, read back through getters, and printed with toString.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * <p>音频属性</p>
 * <p>Audio attributes</p>
 */
public class RtcAudioInfo {
    private String clientStreamId;
    private String code;
    private int rate;
    private int sampleRate;

    /**
     * Leaves both strings null and both rates 0 until the setters run.
     */
    public RtcAudioInfo() {
    }

    public RtcAudioInfo(String clientStreamId, String code, int rate, int sampleRate) {
        this.clientStreamId = clientStreamId;
        this.code = code;
        this.rate = rate;
        this.sampleRate = sampleRate;
    }

    public String getClientStreamId() {
        return clientStreamId;
    }

    public String getCode() {
        return code;
    }

    public int getRate() {
        return rate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setClientStreamId(String clientStreamId) {
        this.clientStreamId = clientStreamId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        // A no-argument instance prints as RtcAudioInfo{clientStreamId='null', code='null',
        // rate=0, sampleRate=0}.
        return "RtcAudioInfo{" +
                "clientStreamId='" + clientStreamId + '\'' +
                ", code='" + code + '\'' +
                ", rate=" + rate +
                ", sampleRate=" + sampleRate +
                '}';
    }
}
