/*
 * Records one conference member: a URI, join and leave times, and optionally an id and a user
 * name, all as strings with getters and setters.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

/**
 * 创建与会人员对象的信息
 */



public class ConfMemberInfo {
    /**
     * Each field starts as an empty string, which survives only where a constructor does not
     * assign it; a null argument still replaces it with null.
     */
    private String strUserUri = ""; // 与会人员uri
    private String strJoinTime = ""; // 加入时间
    private String strLeveaTime = ""; // 离开时间
    private String userID = ""; // 与会人员id
    private String userName = ""; // 与会人员用户名字



    public ConfMemberInfo(String strUserUri, String strJoinTime, String strLeveaTime, String userID, String userName) {
        this.strUserUri = strUserUri;
        this.strJoinTime = strJoinTime;
        this.strLeveaTime = strLeveaTime;
        this.userID = userID;
        this.userName = userName;

    }

    /**
     * Leaves userID and userName as empty strings, so getUserName() returns "" rather than null.
     */
    public ConfMemberInfo(String strUserUri, String strJoinTime, String strLeveaTime) {
        this.strUserUri = strUserUri;
        this.strJoinTime = strJoinTime;
        this.strLeveaTime = strLeveaTime;
    }

    public String getUserUri() {
        return strUserUri;
    }

    public void setUserUri(String strUserUri) {
        this.strUserUri = strUserUri;
    }

    public String getJoinTime() {
        return strJoinTime;
    }

    public void setJoinTime(String strJoinTime) {
        this.strJoinTime = strJoinTime;
    }

    public String getLeveaTime() {
        return strLeveaTime;
    }

    public void setLeveaTime(String strLeveaTime) {
        this.strLeveaTime = strLeveaTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * All five fields stay empty strings.
     */
    public ConfMemberInfo() {
    }

    @Override
    public String toString() {
        // Prints the URI and the two times only; userID and userName are not included.
        return "ConfMemberInfo{" +
                "strUserUri='" + strUserUri + '\'' +
                ", strJoinTime='" + strJoinTime + '\'' +
                ", strLeveaTime='" + strLeveaTime +
                '}';
    }

}
