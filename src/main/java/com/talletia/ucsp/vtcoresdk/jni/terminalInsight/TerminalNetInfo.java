/*
 * Mutable holder for network experience data: an int network model code, carrier, IP, an int ping
 * value, and gateway and bandwidth-matching texts. The no-arg constructor leaves the ints at 0 and
 * the strings null, and nothing is validated.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

/**
 *  网络体验
 */
public class TerminalNetInfo
{

    /**
     * TerminalInsightImpl.getNetConnectType produces an int of this kind: 1 for Wi-Fi, 0 for
     * mobile, and -1 when there is no active network or the type is another one.
     */
    private int phoneNetModel;
    /**
     * TerminalInsightImpl.getOperators returns strings that fit here, including "NO SIM" and null
     * for an unmatched prefix, and getIPAddress may give null for the IP field.
     */
    private String phoneCarriers;
    private String phoneNetIP;
    private int phoneNetPingVaule;
    private String phoneNetGateway;
    private String phoneNetBwMatching;

    public TerminalNetInfo() {}

    public TerminalNetInfo(int phoneNetModel, String phoneCarriers, String phoneNetIP, int phoneNetPingVaule, String phoneNetGateway, String phoneNetBwMatching)
    {
        this.phoneNetModel = phoneNetModel;
        this.phoneCarriers = phoneCarriers;
        this.phoneNetIP = phoneNetIP;
        this.phoneNetPingVaule = phoneNetPingVaule;
        this.phoneNetGateway = phoneNetGateway;
        this.phoneNetBwMatching = phoneNetBwMatching;
    }

    public String getPhoneCarriers()
    {
        return this.phoneCarriers;
    }

    public String getPhoneNetBwMatching()
    {
        return this.phoneNetBwMatching;
    }

    public String getPhoneNetGateway()
    {
        return this.phoneNetGateway;
    }

    public String getPhoneNetIP()
    {
        return this.phoneNetIP;
    }

    public int getPhoneNetModel()
    {
        return this.phoneNetModel;
    }

    public int getPhoneNetPingVaule()
    {
        return this.phoneNetPingVaule;
    }

    public void setPhoneCarriers(String phoneCarriers)
    {
        this.phoneCarriers = phoneCarriers;
    }

    public void setPhoneNetBwMatching(String phoneNetBwMatching)
    {
        this.phoneNetBwMatching = phoneNetBwMatching;
    }

    public void setPhoneNetGateway(String phoneNetGateway)
    {
        this.phoneNetGateway = phoneNetGateway;
    }

    public void setPhoneNetIP(String phoneNetIP)
    {
        this.phoneNetIP = phoneNetIP;
    }

    public void setPhoneNetModel(int phoneNetModel)
    {
        this.phoneNetModel = phoneNetModel;
    }

    public void setPhoneNetPingVaule(int phoneNetPingVaule)
    {
        this.phoneNetPingVaule = phoneNetPingVaule;
    }
}
