/*
 * Keeps a single process-wide record of one participant: nickname, picture, two counters and two
 * lists of MsgConferenceInfo entries. getInstance creates the shared object on first use.
 * addOthers fills the scalar fields, addToList appends one conference to either the reserved or
 * the ordinary list, and clearPartitcipantInfo empties both lists and resets the scalars. The
 * counters are stored as given and are not kept in step with the list sizes.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

import java.util.ArrayList;

public class MsgParticipantInfo {

    private static MsgParticipantInfo sInstance;
    /**
     * Package-private, so classes in this package read it directly; it receives the entries whose
     * isReserved flag was false.
     */
    ArrayList<MsgConferenceInfo> confList = new ArrayList<MsgConferenceInfo>();
    ArrayList<MsgConferenceInfo> confReversedList = new ArrayList<MsgConferenceInfo>();
    private String nickName;
    private String picture;
    private int confListNum;
    private int confReservedNum;

    /**
     * Synchronized so two threads racing on the first call still share one instance; the other
     * methods take no lock.
     */
    public static synchronized MsgParticipantInfo getInstance() {
        if (sInstance == null) {
            sInstance = new MsgParticipantInfo();
        }
        return sInstance;
    }

    public void addOthers(String nickName, String picture, int confListNum, int confReservedNum) {
        this.nickName = nickName;
        this.picture = picture;
        this.confListNum = confListNum;
        this.confReservedNum = confReservedNum;
    }

    public void addToList(String confId,
                          String confName,
                          String conferenceE164,
                          String startTime,
                          String confTimeLength,
                          String state,
                          boolean isShownInConfList,
                          boolean isMultiVideoConf,
                          boolean isReserved,
                          int confState,
                          int bitrate,
                          int videoFormat) {
        // isReserved is not passed to the entry; it only picks the list below, so a true value
        // lands in confReversedList and false in confList.
        MsgConferenceInfo msgConferenceInfo = new MsgConferenceInfo(confId,
                confName,
                conferenceE164,
                startTime,
                confTimeLength,
                state,

                isShownInConfList,

                isMultiVideoConf,
                confState,
                bitrate,
                videoFormat);

        // reserved conferences go to their own list
        if(true==isReserved){
            confReversedList.add(msgConferenceInfo);
        }else {
            confList.add(msgConferenceInfo);
        }

    }


    /**
     * Strings become empty rather than null and counters become zero; the lists are emptied in
     * place, so any holder of a list reference sees it empty afterwards.
     */
    public void clearPartitcipantInfo() {
        confList.clear();
        confReversedList.clear();
        nickName = "";
        picture = "";
        confListNum = 0;
        confReservedNum = 0;
    }

    public int getConfListNum() {
        return confListNum;
    }

    public int getConfReservedNum() {
        return confReservedNum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPicture() {
        return picture;
    }

    public void setConfListNum(int confListNum) {
        this.confListNum = confListNum;
    }

    public void setConfReservedNum(int confReservedNum) {
        this.confReservedNum = confReservedNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

}
