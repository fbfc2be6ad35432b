/*
 * Mutable holder for four int network readings: a network type, an access mode, a cellular signal
 * strength and a Wi-Fi signal strength. Values go in through the four-argument constructor or the
 * setters and come out through getters, with no range check or code mapping here.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * @description 网络信息相关bean
 */

public class TR069NetworkInfo {

    /**
     * Int codes whose meaning is not fixed in this class. After the no-argument constructor every
     * field reads 0, which cannot be told apart from a real reading of 0.
     */
    private int networkType;

    /**
     * 网络接入方式
     */
    private int dataAccessMode;
    private int dataSignalStrength;//蜂窝网络信号强度
    private int wifiSignalStrength;//WIFI信号强度

    public TR069NetworkInfo() {
    }

    /**
     * Arguments follow field order: type, access mode, cellular strength, Wi-Fi strength.
     */
    public TR069NetworkInfo(int networkType, int dataAccessMode, int dataSignalStrength, int wifiSignalStrength) {
        this.networkType = networkType;
        this.dataAccessMode = dataAccessMode;
        this.dataSignalStrength = dataSignalStrength;
        this.wifiSignalStrength = wifiSignalStrength;
    }

    public int getDataAccessMode() {
        return dataAccessMode;
    }

    public int getDataSignalStrength() {
        return dataSignalStrength;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setDataAccessMode(int dataAccessMode) {
        this.dataAccessMode = dataAccessMode;
    }

    public void setDataSignalStrength(int dataSignalStrength) {
        this.dataSignalStrength = dataSignalStrength;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setWifiSignalStrength(int wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    @Override
    public String toString() {
        return "TR069NetworkInfo{" +
                "networkType=" + networkType +
                ", dataAccessMode=" + dataAccessMode +
                ", dataSignalStrength=" + dataSignalStrength +
                ", wifiSignalStrength=" + wifiSignalStrength +
                '}';
    }
}
