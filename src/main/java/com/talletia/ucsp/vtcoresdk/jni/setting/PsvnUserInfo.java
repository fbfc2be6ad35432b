/*
 * Mutable holder for an app id, user id, secret id, secret key and an int expiry, with one getter
 * and one setter per field and no other logic. The no-arg constructor leaves the four strings null
 * and exp at 0, so a caller that fills it field by field must set every value it needs.
 */
package com.talletia.ucsp.vtcoresdk.jni.setting;

/**
 * Psvn配置信息
 */
public class PsvnUserInfo
{
    private String appId;
    private String userId;
    private String secretId;
    private String secretKey;
    private int exp;                    //key的过期时间

    public PsvnUserInfo()
    {

    }

    /**
     * Stores the five arguments exactly as given in one step; null strings are kept as null and no
     * range is checked on exp.
     */
    public PsvnUserInfo(String mAppId, String mUserId, String mSecretId, String mSecretKey, int mExp)
    {
        appId = mAppId;
        userId = mUserId;
        secretId = mSecretId;
        secretKey = mSecretKey;
        exp = mExp;
    }

    public String getAppId()
    {
        return appId;
    }

    public int getExp()
    {
        return exp;
    }

    public String getSecretId()
    {
        return secretId;
    }

    public String getSecretKey()
    {
        return secretKey;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public void setExp(int exp)
    {
        this.exp = exp;
    }

    public void setSecretId(String secretId)
    {
        this.secretId = secretId;
    }

    public void setSecretKey(String secretKey)
    {
        this.secretKey = secretKey;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Override
    public String toString()
    {
        return "PsvnUserInfo{" +
                "appId='" + appId + '\'' +
                ", userId='" + userId + '\'' +
                ", secretId='" + secretId + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", exp=" + exp +
                '}';
    }
}
