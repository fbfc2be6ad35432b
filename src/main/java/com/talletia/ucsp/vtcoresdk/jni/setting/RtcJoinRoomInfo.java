/*
 * Mutable holder for the data used to join an RTC room: a room id, three int settings for scene,
 * role and protocol, and a private key string, exposed through plain getters and setters.
 */
package com.talletia.ucsp.vtcoresdk.jni.setting;

/**
 * RTC信息
 */
public class RtcJoinRoomInfo
{
    /**
     * roomid and privateKey start as empty strings, so a no-arg instance returns "" rather than
     * null until they are set; scene, role and protocol start at 0.
     */
    private String roomid = "";
    private int scene;
    private int role;
    private int protocol;
    private String privateKey = "";

    public RtcJoinRoomInfo()
    {
    }

    /**
     * Assigns all five values directly, so a null passed here replaces the empty-string defaults
     * with null.
     */
    public RtcJoinRoomInfo(String roomid, int scene, int role, int protocol, String privateKey)
    {
        this.roomid = roomid;
        this.scene = scene;
        this.role = role;
        this.protocol = protocol;
        this.privateKey = privateKey;
    }

    public String getPrivateKey()
    {
        return privateKey;
    }

    public int getProtocol()
    {
        return protocol;
    }

    public int getRole()
    {
        return role;
    }

    public String getRoomid()
    {
        return roomid;
    }

    public int getScene()
    {
        return scene;
    }

    public void setPrivateKey(String privateKey)
    {
        this.privateKey = privateKey;
    }

    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }

    public void setRole(int role)
    {
        this.role = role;
    }

    public void setRoomid(String roomid)
    {
        this.roomid = roomid;
    }

    public void setScene(int scene)
    {
        this.scene = scene;
    }

    @Override
    public String toString()
    {
        return "RtcEnterRoomInfo{" +
                "roomid='" + roomid + '\'' +
                ", scene=" + scene +
                ", role=" + role +
                ", protocol=" + protocol +
                ", privateKey='" + privateKey + '\'' +
                '}';
    }
}
