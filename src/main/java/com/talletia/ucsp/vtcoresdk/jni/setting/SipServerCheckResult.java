/*
 * Pairs the boolean outcome of a SIP server check with the SipServerInfo it concerns; the no-arg
 * constructor gives false and a null server info until a setter or the two-argument constructor
 * fills them.
 */
package com.talletia.ucsp.vtcoresdk.jni.setting;

public class SipServerCheckResult
{
    private boolean result;
    private SipServerInfo serverInfo;

    public SipServerCheckResult()
    {
    }

    public SipServerCheckResult(boolean result, SipServerInfo serverInfo)
    {
        this.result = result;
        this.serverInfo = serverInfo;
    }

    public SipServerInfo getServerInfo()
    {
        return serverInfo;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public void setServerInfo(SipServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }
}
