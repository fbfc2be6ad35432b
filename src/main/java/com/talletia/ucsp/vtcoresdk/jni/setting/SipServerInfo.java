/*
 * Holds a SIP server's address, port and domain, set only through the constructor and exposed
 * read-only.
 */
package com.talletia.ucsp.vtcoresdk.jni.setting;

/**
 * SIP 服务器信息（由 native 层填写和读取）
 */
public class SipServerInfo
{
    private String sipServerAddress;
    private int sipServerPort;
    private String sipServerDomain;

    /**
     * Leaves both strings null and the port 0.
     */
    public SipServerInfo()
    {
    }

    /**
     * The values are stored as given; none is checked.
     */
    public SipServerInfo(String sipServerAddress, int sipServerPort, String sipServerDomain)
    {
        this.sipServerAddress = sipServerAddress;
        this.sipServerPort = sipServerPort;
        this.sipServerDomain = sipServerDomain;
    }

    public String getSipServerAddress()
    {
        return sipServerAddress;
    }

    public int getSipServerPort()
    {
        return sipServerPort;
    }

    public String getSipServerDomain()
    {
        return sipServerDomain;
    }
}
