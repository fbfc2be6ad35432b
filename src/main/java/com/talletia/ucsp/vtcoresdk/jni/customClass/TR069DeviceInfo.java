/*
 * Mutable holder for nine strings about a terminal and its app: hardware model, brand, operating
 * system and its version, carrier, app name and version, an SBC IP and a device IP. It is filled
 * either by the nine-argument constructor or by the no-argument constructor plus setters, and read
 * back through plain getters. No value is checked, so any field may be null or empty.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * @description 终端信息相关bean
 */

public class TR069DeviceInfo {

    private String model; //硬件型号
    private String brand; //品牌信息
    private String operatingSystem; //操作系统
    private String operatingVersion; //操作系统版本
    private String operators; //运营商信息
    /**
     * APP 名称
     */
    private String appName;
    /**
     * IP 地址
     */
    private String IPAddress;
    private String appVersion;//app版本
    private String sbcIP;//sbcIP地址

    /**
     * Leaves every field null until the setters run.
     */
    public TR069DeviceInfo(){}

    /**
     * Argument order differs from field order: appVersion and sbcIP come before IPAddress, which
     * is last. Positional callers must follow this signature; since all nine are strings, a
     * swapped argument still compiles.
     */
    public TR069DeviceInfo(String model, String brand, String operatingSystem, String operatingVersion, String operators, String appName, String appVersion, String sbcIP, String IPAddress) {
        this.model = model;
        this.brand = brand;
        this.operatingSystem = operatingSystem;
        this.operatingVersion = operatingVersion;
        this.operators = operators;
        this.appName = appName;
        this.appVersion = appVersion;
        this.sbcIP = sbcIP;
        this.IPAddress = IPAddress;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getModel() {
        return model;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getOperatingVersion() {
        return operatingVersion;
    }

    public String getOperators() {
        return operators;
    }

    public String getSbcIP() {
        return sbcIP;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setOperatingVersion(String operatingVersion) {
        this.operatingVersion = operatingVersion;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public void setSbcIP(String sbcIP) {
        this.sbcIP = sbcIP;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, which puts IPAddress before appVersion, unlike the
        // constructor. Each value sits in single quotes, and an unset one shows as null.
        return "TR069DeviceInfo{" +
                "model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", operatingVersion='" + operatingVersion + '\'' +
                ", operators='" + operators + '\'' +
                ", appName='" + appName + '\'' +
                ", IPAddress='" + IPAddress + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sbcIP='" + sbcIP + '\'' +
                '}';
    }
}
