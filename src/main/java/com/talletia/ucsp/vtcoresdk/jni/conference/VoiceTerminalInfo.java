/*
 * Holds the terminal name and the real and network packet-loss rates reported for a
 * voice-activation response.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * 语音激励响应的终端信息
 */
public class VoiceTerminalInfo {
    // 发送语激终端名称
    private String terminalName;
    // 实际丢包率
    private int realLostRate;
    // 网络丢包率
    private int netLostRate;

    public int getNetLostRate() {
        return netLostRate;
    }

    public int getRealLostRate() {
        return realLostRate;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setNetLostRate(int netLostRate) {
        this.netLostRate = netLostRate;
    }

    public void setRealLostRate(int realLostRate) {
        this.realLostRate = realLostRate;
    }

    /**
     * Null becomes an empty string, but the field starts null, so getTerminalName can still return
     * null before this setter runs.
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName == null ? "" : terminalName;
    }
}
