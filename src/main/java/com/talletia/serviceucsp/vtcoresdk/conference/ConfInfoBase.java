/*
 * Holds the basic attributes of one conference as plain fields with getters and setters; no method
 * does anything beyond reading or writing a field. The 21-argument constructor sets every field
 * except confUpMode, which it forces to false. The 12-argument constructor sets the identity,
 * broadcaster, picture-count, lock and cascade fields and fills the rest with the text "unknown"
 * or -1. Several fields can be reached through two accessor names, for example getLocked and
 * isConfLocked, or setConfDuration and setConfduration, and both names read or write the same
 * field.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

/*     说明:获取会议基础属性的数据对象
 */


public class ConfInfoBase {

    //自定义 多画面模式 枚举定义
    private enum kMultiPicCtrlMode
    {
        kMultiPicCtrlMode_Unknown,
        kMultiPicCtrlMode_Auto,
        kMultiPicCtrlMode_Manual,
    }

    //自定义 会议控制模式 枚举定义
    private enum kConfControlMode
    {
        kConfControlMode_Unknown,//会议控制模式未知
        kConfControlMode_Chairman,// 主席控制
        kConfControlMode_Director, // 主播控制
        kconfControlMode_VAS, //VAS控制
    }

    //会议基础属性
    private String confId ; // 会议ID
    private String confDualBroadcaster ; // 会议双流控制权所有者的URI
    /**
     * Stored exactly as passed; there is no range check, so zero or negative values are kept.
     */
    private int confDuration ; // 会议时长
    private String confBroadcaster ; // 会议主会场URI
    private String confName ; // 会议名称
    private String confChairman;// 会议主席
    /**
     * Maximum and current picture counts are set independently; nothing keeps confCurPicCount at
     * or below confMaxPicCount.
     */
    private int confMaxPicCount ; // 会议最大画面数
    private int confCurPicCount ; // 会议当前画面数
    private boolean confLocked ; // 会议锁状态，为true已锁定，为false表示未锁定
    /**
     * A new object from the no-argument constructor starts at false, the same value the
     * 21-argument constructor forces.
     */
    private boolean confUpMode; //会议的级联模式; false:表示“非级联”会议; true:表示“级联”会议

    private String confNumber ; // 会议号码
    private String confPassword; // 会议ID密码
    private String startTime ;//会议开始时间
    /**
     * A String, not the private kConfControlMode enum, so any text can be stored; the 12-argument
     * constructor stores "unknown".
     */
    private String confCtrlMode ;//会议控制模式
    private int confType ; // 会议类型
    /**
     * This int and the ones below it are set to -1 by the 12-argument constructor, so for objects
     * built that way -1, not 0, marks a value the caller did not supply.
     */
    private int supportRecord ; // 是否支持录制
    private int recordState ; // 会议录制状态
    private int liveState ; // 是否正在直播
    private int confMute ; //  会议是否被设置静音
    private int enableSelfUnmute ; // 是否允许与会人解除自己的静音状态
    private int videoSwitchMode ; // 视频切换模式

    /**
     * Set to -1 by the 12-argument constructor and left at 0 by the no-argument one, so a
     * default-built object reports result 0.
     */
    private int result ; // 操作结果

    //会议基础属性
    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getConfNumber() {
        return confNumber;
    }

    public void setConfNumber(String confNumber) {
        this.confNumber = confNumber;
    }
    public String getConfPassword() {
        return confPassword;
    }

    public void setConfPassword(String confPassword) {
        this.confPassword = confPassword;
    }

    public String getConfChairman() {
        return confChairman;
    }

    public void setConfChairman(String confChairman) {
        this.confChairman = confChairman;
    }

    public String getConfDualBroadcaster() {
        return confDualBroadcaster;
    }

    public void setConfDualBroadcaster(String confDualBroadcaster) {
        this.confDualBroadcaster = confDualBroadcaster;
    }

    public int getConfDuration() {
        return confDuration;
    }

    public void setConfDuration(int confDuration) {
        this.confDuration = confDuration;
    }

    /**
     * Writes the same field as setConfDuration; only the capitalisation of the name differs, so a
     * later call to either overwrites the other.
     */
    public void setConfduration(int confduration) {
        this.confDuration = confduration;
    }

    public int getConfMute() {
        return confMute;
    }

    public void setConfMute(int confMute) {
        this.confMute = confMute;
    }

    public String getConfBroadcaster() {
        return confBroadcaster;
    }

    public void setConfBroadcaster(String confBroadcaster) {
        this.confBroadcaster = confBroadcaster;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public int getConfMaxPicCount() {
        return confMaxPicCount;
    }

    public void setConfMaxPicCount(int confMaxPicCount) {
        this.confMaxPicCount = confMaxPicCount;
    }

    public int getConfCurPicCount() {
        return confCurPicCount;
    }

    public void setConfCurPicCount(int confCurPicCount) {
        this.confCurPicCount = confCurPicCount;
    }

    public int getEnableSelfUnmute() {
        return enableSelfUnmute;
    }

    public void setEnableSelfUnmute(int enableSelfUnmute) {
        this.enableSelfUnmute = enableSelfUnmute;
    }

    public int getConfType() {
        return confType;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public String getConfCtrlMode() {
        return confCtrlMode;
    }

    public void setConfCtrlMode(String confCtrlMode) {
        this.confCtrlMode = confCtrlMode;
    }

    public int getVideoSwitchMode(){
        return videoSwitchMode;
    }

    public void setVideoSwitchMode(int videoSwitchMode) {
        this.videoSwitchMode = videoSwitchMode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getSupportRecord() {
        return supportRecord;
    }
    public void setSupportRecord(int supportRecord) {
        this.supportRecord = supportRecord;
    }

     public int getRecordState() {
         return recordState;
     }
    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }


    /**
     * Leaves strings null, ints 0 and both booleans false, unlike the 12-argument constructor,
     * which uses "unknown" and -1.
     */
    public ConfInfoBase() {
    }

    /**
     * Takes every attribute except the cascade flag. The argument order (strings, then the lock
     * flag, then ints ending with result) differs from the field order, so callers must follow
     * this parameter list, not the declarations.
     */
    public ConfInfoBase(String confId, String confName, String confNumber,String confPassword ,String confBroadcaster, String confDualBroadcaster,
                        String confChairman,
                        String startTime,String confCtrlMode,boolean confLocked, int confDuration,int confMaxPicCount,int confCurPicCount,
                        int confType,int supportRecord ,int recordState ,int liveState,int confMute, int enableSelfUnmute,
                        int videoSwitchMode ,int result) {
        this.confId = confId;
        this.confName = confName;
        this.confNumber = confNumber;
        this.confPassword = confPassword;
        this.confBroadcaster = confBroadcaster;
         this.confDualBroadcaster = confDualBroadcaster;
        this.confChairman = confChairman;
        this.startTime = startTime;
        this.confCtrlMode = confCtrlMode;
        this.confLocked = confLocked;
        this.confDuration = confDuration;
        this.confMaxPicCount = confMaxPicCount;
        this.confCurPicCount =  confCurPicCount;
        this.confType = confType;
        this.supportRecord = supportRecord;
        this.recordState = recordState;
        this.liveState =liveState ;
        this.confMute =confMute;
        this.enableSelfUnmute = enableSelfUnmute;
        this.videoSwitchMode = videoSwitchMode;
        this.result = result;
        // Clears the cascade flag, so every object built by this constructor starts as
        // non-cascaded; call setConfUpMode afterwards to change it.
        this.confUpMode = false; //清空级联会议标志位
    }

    /**
     * Builds from the identity and picture fields only, and is the only constructor that takes
     * confUpMode as an argument.
     */
    public ConfInfoBase(String confId, String confName, String confNumber,String confPassword ,String confBroadcaster, String confDualBroadcaster,String confChairman, int confDuration, int confMaxPicCount, int confCurPicCount, boolean confLocked, boolean confUpMode) {

        this.confId = confId;
        this.confName = confName;
        this.confNumber = confNumber;
        this.confPassword = confPassword;
        this.confBroadcaster = confBroadcaster;
        this.confDualBroadcaster = confDualBroadcaster;
        this.confChairman = confChairman;
        this.confDuration = confDuration;
        this.confMaxPicCount = confMaxPicCount;
        this.confCurPicCount = confCurPicCount;
        this.confLocked = confLocked;
        this.confUpMode = confUpMode;

        // Placeholders for attributes this constructor does not receive; for example,
        // getStartTime() on such an object returns "unknown", not null.
        startTime = "unknown";
        confCtrlMode = "unknown";
        // -1 goes into every remaining int, including result, to mark the value as not yet
        // reported.
        confType = -1;
        supportRecord = -1;
        recordState = -1;
        liveState = -1;
        confMute = -1;
        enableSelfUnmute = -1;
        videoSwitchMode = -1;
        result = -1;
    }


    /**
     * Returns the same value as isConfLocked; both accessor styles exist side by side.
     */
    public boolean getLocked() {
        return confLocked;
    }

    public boolean isConfLocked() {
        return confLocked;
    }

    public void setConfLocked(boolean confLocked) {
        this.confLocked = confLocked;
    }

    /**
     * Returns the same value as isConfUpMode.
     */
    public boolean getUpMode() {
        return confUpMode;
    }

    public boolean isConfUpMode() {
        return confUpMode;
    }

    public void setConfUpMode(boolean confUpMode) {
        this.confUpMode = confUpMode;
    }

    /**
     * Writes the same field as setConfLocked; whichever is called last wins.
     */
    public void setLocked(boolean confLocked) {
        this.confLocked = confLocked;
    }

    /**
     * Writes the same field as setConfUpMode.
     */
    public void setUpMode(boolean confUpMode) {
        this.confUpMode = confUpMode;
    }



    //操作结果
    public int getResult() {
        return result;
    }

    /**
     * Overwrites the -1 or 0 left by the constructors.
     */
    public void setResult(int result) {
        this.result = result;
    }



}
