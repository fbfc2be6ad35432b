/*
 * Holds one audio capability entry: a number, a name and an RTP payload type, set by the
 * constructor or the setters.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

/**
 * 音频信息类
 *
 * */

public class AudioCapabilty {

    private int capNum; //音频编号
    private String capName; //音频名称
    private int rtpPT;

    public AudioCapabilty(){
    }

    /**
     * The second argument, capRate, is stored as rtpPT; the class keeps no separate rate.
     */
    public AudioCapabilty(int capNum, int capRate, String capName){
        this.capNum = capNum;
        this.rtpPT = capRate;
        this.capName = capName;
    }

    public void setCapName(String capName){
        this.capName = capName;
    }

    public void setCapNum(int capNum){
        this.capNum= capNum;
    }

    public void setrtpPT(int rtpPT){
        this.rtpPT= rtpPT;
    }



    public String getCapName(){
        return capName;
    }

    public int getCapNum(){
        return capNum;
    }

    public int getRtpPT() {
        return rtpPT;
    }
}
