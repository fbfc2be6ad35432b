/*
 * Holds the per-stream counters for one send or receive direction in an SVC conference: media
 * type, channel rate, bandwidth, packet and loss counts, loss ratios, jitter and round-trip delay.
 * SvcAudioInfo, SvcMainVideoInfo and SvcSecondaryVideoInfo each reference two instances, one for
 * sending and one for receiving.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * Svc会议，下每一路码流发送和接收的信息均包含以下几点
 */
public class SvcMediaBaseInfo {
    /**
     * Starts as an empty string and setMediaType maps null to empty, so getMediaType never returns
     * null.
     */
    private String mediaType = "";// 码流类型
    private int channelRate;// 通道码率
    private int bandWidth;// 实时带宽
    /**
     * Loss count for a single reporting interval, separate from the running total in
     * totalLostPktNum.
     */
    private int lostPktNum;// 单次丢包数
    private int totalPktNum;// 总包数
    private int totalLostPktNum;// 总丢包数
    /**
     * Ratios are plain ints whose scale this class does not fix; nothing ties them to the packet
     * counts, so realLostPktRatio is not recomputed from totalLostPktNum and totalPktNum.
     */
    private int realLostPktRatio;// 实时丢包率
    private int netLostPktRatio;// 网络丢包率
    private int netJitter;// 实时网络Jitter(ms)
    private int roundTripDelay;// 往返时延(ms)

    public int getBandWidth() {
        return bandWidth;
    }

    public int getChannelRate() {
        return channelRate;
    }

    public int getLostPktNum() {
        return lostPktNum;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getNetJitter() {
        return netJitter;
    }

    public int getNetLostPktRatio() {
        return netLostPktRatio;
    }

    public int getRealLostPktRatio() {
        return realLostPktRatio;
    }

    public int getRoundTripDelay() {
        return roundTripDelay;
    }

    public int getTotalLostPktNum() {
        return totalLostPktNum;
    }

    public int getTotalPktNum() {
        return totalPktNum;
    }

    public void setBandWidth(int bandWidth) {
        this.bandWidth = bandWidth;
    }

    public void setChannelRate(int channelRate) {
        this.channelRate = channelRate;
    }

    public void setLostPktNum(int lostPktNum) {
        this.lostPktNum = lostPktNum;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType == null ? "" : mediaType;
    }

    public void setNetJitter(int netJitter) {
        this.netJitter = netJitter;
    }

    public void setNetLostPktRatio(int netLostPktRatio) {
        this.netLostPktRatio = netLostPktRatio;
    }

    public void setRealLostPktRatio(int realLostPktRatio) {
        this.realLostPktRatio = realLostPktRatio;
    }

    public void setRoundTripDelay(int roundTripDelay) {
        this.roundTripDelay = roundTripDelay;
    }

    public void setTotalLostPktNum(int totalLostPktNum) {
        this.totalLostPktNum = totalLostPktNum;
    }

    public void setTotalPktNum(int totalPktNum) {
        this.totalPktNum = totalPktNum;
    }
}
