/*
 * Collects static callback entry points for conference events and logs each call. The member and
 * conference status callbacks build MsgMemberStatus and MsgConfStatus objects from their
 * arguments. participantAddOthers forwards to the shared MsgParticipantInfo instance, and
 * resCallback and participantAddConfList only log. A lazily created singleton serves
 * participantClear, the one instance method.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

import android.util.Log;

public class MsgCallbackManger {

    public static final String TAG = "MsgCallbackManger";
    private static MsgCallbackManger sInstance;

    /**
     * synchronized so that two threads calling for the first time at once still get one shared
     * instance.
     */
    public static synchronized MsgCallbackManger getInstance() {
        if(sInstance == null) {
            sInstance = new MsgCallbackManger();
        }
        return sInstance;
    }



    /**
     * Logs only msgType at error level; errCode, data and succeed are not read.
     */
    public static void resCallback(final int msgType, final int errCode, final String data, final int succeed) {
        Log.e(TAG,"requestCallback: msgtype = " + msgType);
    }

    public static void memberCallback(
                    String id,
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
                    int alr
            ) {
        Log.e(TAG,"requestCallback: member status");
        // Arguments are passed in the order the MsgMemberStatus constructor declares them, number
        // before no; reordering one side means reordering the other.
        new MsgMemberStatus(id, number, no, cnName, enName,
                status, speakStatus, micStatus, listenStatus, type, handup, cameraStatus, alr);
    }

    public static void msgConfStatusInfo(
            String id,
            String confPw,
            String chairman,
            String confUri,
            String sliderOwner,
            String startTime,
            String subject,
            String controlMode,
            String broadcasterSelect,
            String broadcater,
            int ifRecord,
            int isLock,
            int maxImageNum,
            int currentImageNum,
            int duration,
            int videoSwitchMode,
            int recordState,
            int confMute,
            int enableSelfUnmute,
            int confType,
            int result
    )
    {
        Log.e(TAG,"requestCallback: conf status");
    // Passes all 21 values in the order the MsgConfStatus constructor declares its parameters,
    // ending with result.
    new  MsgConfStatus(id,confPw,chairman,confUri,sliderOwner,startTime,subject,controlMode,broadcasterSelect, broadcater,
            ifRecord,isLock,maxImageNum,currentImageNum,duration,videoSwitchMode, recordState,confMute,enableSelfUnmute,
            confType,result);
    }


    /**
     * An instance method, so call it through getInstance(); it empties the participant data held
     * by MsgParticipantInfo.
     */
    public void participantClear(){
        MsgParticipantInfo.getInstance().clearPartitcipantInfo();
    }
    public static void participantAddConfList(
            String ownerID,
            String confNo,
            String confTitle,
            String startTime,
            String num,
            String duration,
            boolean ifLock,
            boolean ifLive,
            boolean ifRecord,
            int encodeRate,
            int selfMute,
            int selfAudMute) {
        // Only logs; none of the conference-list values are stored.
        Log.e(TAG, "requestCallback: msgtype = " + "AddConfList");
    }

    public static void participantAddOthers(
            String ConfTitle,
            String Confuri,
            int WaitingCnt,
            int waitingList
    )
    {
        Log.e(TAG, "requestCallback: msgtype = " + "Others");
        // Passes the four values unchanged to the shared MsgParticipantInfo instance.
        MsgParticipantInfo.getInstance().addOthers(ConfTitle,Confuri,WaitingCnt,waitingList);
    }



}
