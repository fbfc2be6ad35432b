/*
 * Holds one member status report: id, two number strings, cnName and enName, and int codes for
 * status, type, camera, speaking, microphone, listening, hand-raise and alr.
 * MsgCallbackManger.memberCallback builds it with the full constructor; the class itself only
 * stores and returns the values.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

public class MsgMemberStatus {

    private String id;
    private String no;
    private String number;
    private String cnName;
    private String enName;
    /**
     * All status codes are stored as raw ints; no value is checked or mapped here.
     */
    private int status;
    private int type;
    private int cameraStatus;
    private int speakStatus;
    private int micStatus;
    private int listenStatus;
    private int handup;
    private int alr;

    /**
     * Leaves strings null and every code 0.
     */
    public MsgMemberStatus() {

    }

    /**
     * Takes number before no and type after listenStatus, unlike the field order; memberCallback
     * passes its arguments in this same order, so both must change together.
     */
    public MsgMemberStatus(String id,
                           String number,
                           String no,
                           String cnName,
                           String enName,
                           int status,
                           int speakStatus,
                           int micStatus,
                           int listenStatus,
                           int type,
                           int handup,
                           int cameraStatus,
                           int alr) {

        this.id = id;
        // Fields are assigned by name, so the differing parameter and field order cannot swap no
        // and number.
        this.no = no;
        this.number = number;
        this.cnName = cnName;
        this.enName = enName;
        this.status = status;
        this.type = type;
        this.cameraStatus = cameraStatus;
        this.speakStatus = speakStatus;
        this.micStatus = micStatus;
        this.listenStatus = listenStatus;
        this.handup = handup;
        this.alr = alr;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public int getSpeakStatus() {
        return speakStatus;
    }

    public void setSpeakStatus(int speakStatus) {
        this.speakStatus = speakStatus;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public int getListenStatus() {
        return listenStatus;
    }

    public void setListenStatus(int listenStatus) {
        this.listenStatus = listenStatus;
    }

    public int getHandup() {
        return handup;
    }

    public void setHandup(int handup) {
        this.handup = handup;
    }

    /**
     * Returned as received; this class gives it no meaning.
     */
    public int getAlr() {
        return alr;
    }

    public void setAlr(int alr) {
        this.alr = alr;
    }
}
