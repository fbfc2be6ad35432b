/*
 * Mutable record of a past conference, with nine strings (uri, two type fields, subject, password,
 * start and end time, period, master) and four ints (id, status, max members, release mode). The
 * no-arg constructor leaves every string empty and every int at -1, so an int that was never set
 * reads -1 rather than 0. The full constructor and the setters store whatever they are given, null
 * included. Getter names differ from the field names; for example, getConfStartTime reads
 * strStarttime.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class HistoryConfInfo {
	
	private String strConfuri = "";        // 返回接口显示会议名称
    /**
     * strType and strConfType are separate fields with their own accessors, getType and
     * getConfType, and neither constructor derives one from the other.
     */
    private String strType  = "";          // 会议类型
    private String strConfType = "";       // 会议类型
    private String strSubject =  "";       // 会议主题
    private String strPasswd =  "";        // 与会密码
    private String strStarttime = "";      // 会议开始时间
    private String strEndtime = "";
    private String strPeriod = "";         // 会议周期
    private String strMaster = "";         // 会议管理员
    private int iConfid = -1;
    private int iStatus = -1;
    private int iMaxmembers = -1;        // 最大与会方
    private int iReleasemode = -1; 
	

	public HistoryConfInfo()
	{
	}
	 
	 /**
	  * Arguments map by position onto the fields in declaration order, the nine strings first,
	  * then id, status, max members and release mode. Two ints passed in swapped slots still
	  * compile.
	  */
	 public HistoryConfInfo(String cconfUri,
             String strType, String strConfType, String strSubject,
             String strPasswd, String strStartTime,
             String strEndTime, String strPeriod,
             String confmaster,int iConfID,int istatus,
             int imaxMember,int ireleasemode) {
		 this.strConfuri = cconfUri;
		 this.strType = strType;
		 this.strConfType = strConfType;
		 this.strSubject = strSubject;
		 this.strPasswd = strPasswd;
		 this.strStarttime = strStartTime;
		 this.strEndtime = strEndTime;
		 this.strPeriod = strPeriod;
		 this.strMaster = confmaster;
		 this.iConfid = iConfID;
		 this.iStatus = istatus;
		 this.iMaxmembers = imaxMember;
		 this.iReleasemode = ireleasemode;

		 
	 }
	 
	 public int getConfid()
	 {
		 return this.iConfid;
	 }
	 
	 public String getConfuri()
	 {
		 return this.strConfuri;
	 }
	 public int getMaxmembers()
	 {
		 return this.iMaxmembers;
	 }
	 
	 public String getPasswd()
	 {
		 return this.strPasswd;
	 }
	 public String getConfStartTime()
	 {
		 return this.strStarttime;
	 }
	 public String getConfEndTime()
	 {
		 return this.strEndtime;
	 }
	 public String getConfSubject()
	 {
		 return this.strSubject;
	 }
	 public String getConfMaster()
	 {
		 return this.strMaster;
	 }
	 public String getType()
	 {
		 return this.strType;
	 }
	 public String getConfType()
	 {
		 return this.strConfType;
	 }
	 public String getPeriod()
	 {
		 return this.strPeriod;
	 }
	 /**
	  * Setters store values as given, with no range or null checks.
	  */
	 public void setConfid(int ConfID)
	 {
		 this.iConfid = ConfID;
	 }
	 public void setConfuri(String confuri)
	 {
		 this.strConfuri =  confuri;
	 }
	 public void setMaxmembers(int memberNum)
	 {
		 this.iMaxmembers = memberNum;
	 }
	 public void setPasswd(String Passwd)
	 {
		 this.strPasswd = Passwd;
	 }
	 public void setConfStartTime(String startTime)
	 {
		 this.strStarttime = startTime;
	 }
	 public void setConfEndTime(String endtime)
	 {
		 this.strEndtime = endtime;
	 }
	 public void setConfSubject(String subject)
	 {
		 this.strSubject = subject;
	 }
	 public void setConfMaster(String master)
	 {
		 this.strMaster = master;
	 }
	 public void setType(String type)
	 {
		 this.strType = type;
	 }
	 public void setConfType(String ConfType)
	 {
		 this.strConfType = ConfType;
	 }
	 public void setPeriod(String period)
	 {
		 this.strPeriod = period;
	 }
	 
	 
	 public int getReleasemode() {
		 return iReleasemode;
	 }
	 
	 public void setReleasemode(int releasemode)
	 {
		 this.iReleasemode = releasemode;
	 }
	 
	 public int getStatus()
	 {
		 return this.iStatus;
	 }
	 
	 public void setStatus(int status)
	 {
		 this.iStatus = status;
	 }

	/**
	 * Prints all thirteen fields in declaration order. Unset strings appear as '' and unset ints
	 * as -1, while a null stored through a setter prints as 'null'.
	 */
	@Override
	public String toString() {
		return "HistoryConfInfo{" +
				"strConfuri='" + strConfuri + '\'' +
				", strType='" + strType + '\'' +
				", strConfType='" + strConfType + '\'' +
				", strSubject='" + strSubject + '\'' +
				", strPasswd='" + strPasswd + '\'' +
				", strStarttime='" + strStarttime + '\'' +
				", strEndtime='" + strEndtime + '\'' +
				", strPeriod='" + strPeriod + '\'' +
				", strMaster='" + strMaster + '\'' +
				", iConfid=" + iConfid +
				", iStatus=" + iStatus +
				", iMaxmembers=" + iMaxmembers +
				", iReleasemode=" + iReleasemode +
				'}';
	}
}
