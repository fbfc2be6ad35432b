/*
 * Describes one conference participant's state: identity and names, mute, chair and broadcast
 * flags, stream, media and camera state, audio loss, mic state and hand-raising fields. It extends
 * TerminalInfoBase but keeps its own rate, terminalName and terminalNumber fields and overrides
 * their getters and setters. Calls through either type therefore use the subclass fields, while
 * the base class's private copies stay at 0 and null. Two filling constructors cover different
 * field sets, and each sets the fields it does not take to fixed values, so the constructor that
 * built an object decides the defaults it carries.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

/** 会议成员状态实体类
 * 继承自终端基本信息
 */
public class ParticipantStatusBase extends TerminalInfoBase{
    /**
     * The initializers give -1, an empty string or false as the unset value for these fields, and
     * the no-argument constructor keeps them.
     */
    private boolean participantIsMute = false;
    private String participantId = "";
    private int participantStatus = -1;
    private int streamType = -1;
    private String terminalName = "";
    private String terminalNumber = "";
    private String terminalEnglishName = "";
    private int mediaType = -1;
    private int cameraState = -1;

    /**
     * Empty by default, but the second filling constructor sets it to "unknown".
     */
    private String terminalNiNanem = "";
    private int rate = -1;
    private int confType = -1;
    private boolean participantIsChair = false;
    private boolean participantIsBrocast = false;

    //终端静音状态
    private String micState;

    //参会终端丢包率
    private int audioLostRate;
    //入会者其他信息
    private int memberType;
    /**
     * joinType, listenStatus, handUp and memberType above have no initializer, so they are 0 after
     * the no-argument constructor but -1 after the first filling constructor; micState likewise
     * starts null and audioLostRate starts at 0.
     */
    private int joinType;
    private int listenStatus;
    private int handUp;

    public ParticipantStatusBase(){}
    /**
     * Takes rate, chair, broadcast and conference type but no member, join, listen or hand-up
     * values; those four are forced to -1 at the end.
     */
    public ParticipantStatusBase(boolean participantIsMute,
                                 String participantId,
                                 int participantStatus,
                                 int rate,
                                 String terminalName,
                                 String terminalEnglishName,
                                 String terminalNumber,
                                 String terminalNiNanem,
                                 boolean participantIsChair,
                                 int confType,
                                 int mediaType,
                                 int cameraState,

                                 int streamType,
                                 boolean participantIsBrocast,
                                 int audioLostRate,
                                 String micState) {
        this.participantIsMute = participantIsMute;
        this.participantId = participantId;
        this.participantStatus = participantStatus;
        this.rate = rate;

        this.terminalName = terminalName;
        this.terminalEnglishName = terminalEnglishName;
        this.terminalNumber = terminalNumber;
        this.terminalNiNanem = terminalNiNanem;
        this.participantIsChair = participantIsChair;
        this.confType = confType;

        this.streamType = streamType;
        this.participantIsBrocast = participantIsBrocast;
        this.audioLostRate = audioLostRate;
        this.micState = micState;

        this.mediaType = mediaType;
        this.cameraState = cameraState;
        this.memberType = -1;
        this.joinType = -1;
        this.listenStatus = -1;
        this.handUp = -1;
    }

    /**
     * Fills the member, join, listen and hand-up fields, and instead fixes rate and confType at
     * -1, both flags at false and terminalNiNanem at "unknown". Arguments map by position: neid to
     * participantId, name to terminalName, endname to terminalEnglishName, audiostatus to
     * participantIsMute, videostats to participantStatus and videoconfType to streamType.
     */
    public ParticipantStatusBase(
            String neid,
            String micState,
            String name,
            String rateStr,
            String endname,
            boolean audiostatus,
            int videostats,
            int videoconfType,
            int audioLostRate,
            int mediaType,
            int cameraState,

            int memberType,
            int joinType,
            int listenStatus,
            int handUp
    ){
        this.participantId = neid;
        this.micState = micState;
        this.terminalName = name;
        // rateStr is stored as the terminal number, not parsed into rate, so an object built here
        // reports rate -1 until setRate is called.
        this.terminalNumber = rateStr;
        this.terminalEnglishName = endname;
        this.participantIsMute = audiostatus;
        this.participantStatus = videostats;
        this.streamType = videoconfType;
        this.audioLostRate = audioLostRate;
        this.mediaType = mediaType;
        this.cameraState = cameraState;

        this.terminalNiNanem = "unknown";
        this.rate = -1;
        this.confType = -1;
        this.participantIsChair = false;
        this.participantIsBrocast = false;

        this.memberType = memberType;
        this.joinType = joinType;
        this.listenStatus = listenStatus;
        this.handUp = handUp;
    }
    public int getAudioLostRate() {
        return audioLostRate;
    }

    public int getCameraState() {
        return cameraState;
    }

    public int getConfType() {
        return confType;
    }

    public int getHandUp() {
        return handUp;
    }

    public int getJoinType() {
        return joinType;
    }

    public int getListenStatus() {
        return listenStatus;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getMicState() {
        return micState;
    }

    public String getParticipantId() {
        return participantId;
    }

    public boolean getParticipantIsBrocast() {
        return participantIsBrocast;
    }

    public boolean getParticipantIsChair() {
        return participantIsChair;
    }

    public boolean getParticipantIsMute() {
        return participantIsMute;
    }

    public int getParticipantStatus() {
        return participantStatus;
    }

    /**
     * Overrides the base getter, so callers see this class's rate field with its -1 default and
     * constructor values.
     */
    @Override
    public int getRate() {
        return rate;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getTerminalEnglishName() {
        return terminalEnglishName;
    }

    @Override
    public String getTerminalName() {
        return terminalName;
    }

    public String getTerminalNiNanem() {
        return terminalNiNanem;
    }

    @Override
    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setAudioLostRate(int audioLostRate) {
        this.audioLostRate = audioLostRate;
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setHandUp(int handUp) {
        this.handUp = handUp;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setListenStatus(int listenStatus) {
        this.listenStatus = listenStatus;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setMicState(String micState) {
        this.micState = micState;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setParticipantIsBrocast(boolean participantIsBrocast) {
        this.participantIsBrocast = participantIsBrocast;
    }

    public void setParticipantIsChair(boolean participantIsChair) {
        this.participantIsChair = participantIsChair;
    }

    public void setParticipantIsMute(boolean participantIsMute) {
        this.participantIsMute = participantIsMute;
    }

    public void setParticipantStatus(int participantStatus) {
        this.participantStatus = participantStatus;
    }

    @Override
    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * The only setter here that turns null into an empty string; the other setters and both
     * constructors store null as given. For example, setTerminalEnglishName(null) leaves
     * getTerminalEnglishName() returning "".
     */
    public void setTerminalEnglishName(String terminalEnglishName) {

        if(null == terminalEnglishName){
            terminalEnglishName = "";
        }
        this.terminalEnglishName = terminalEnglishName;
    }

    /**
     * Like setRate and setTerminalNumber, this is overridden, so a call through a TerminalInfoBase
     * reference writes this class's field rather than the base copy.
     */
    @Override
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setTerminalNiNanem(String terminalNiNanem) {
        this.terminalNiNanem = terminalNiNanem;
    }

    @Override
    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }
}
