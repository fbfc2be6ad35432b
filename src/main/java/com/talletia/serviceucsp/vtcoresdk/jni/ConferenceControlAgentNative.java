/*
 * Declares a JNI bridge in which every method is static and native, so none has a Java body. Each
 * call runs code in a native library that must already be loaded into the JVM, or the first call
 * throws UnsatisfiedLinkError. The class has no Java fields, so whatever the setters store is kept
 * on the native side, such as the conference number, service URL, refresh time, type and callback
 * object. Results come back as int, boolean, nothing, or Java objects and ArrayLists built by the
 * native code.
 */
package com.talletia.serviceucsp.vtcoresdk.jni;

import com.talletia.serviceucsp.vtcoresdk.conference.ConfInfoBase;
import com.talletia.serviceucsp.vtcoresdk.conference.ConfMemberInfo;
import com.talletia.serviceucsp.vtcoresdk.conference.MsgCallbackManger;
import com.talletia.serviceucsp.vtcoresdk.conference.OrderConfInfo;
import com.talletia.serviceucsp.vtcoresdk.conference.ParticipantStatusBase;

import java.util.ArrayList;

public class ConferenceControlAgentNative {
    public static native int cameraReport(String confNumber, String account, int nState);

    public static native int micReport(String confNumber, String account, int nState);

    public static native int NotifyParticipantCameraState(boolean bOpen);

    public static native int NotifyParticipantMicState(boolean bOpen);

    public static native int enableSelfUnMute(String account);

    public static native int disableSelfUnMute(String account);

    public static native int chairmanControl(String confNumber, String account, String ctrlInfo);

    /**
     * The control information is passed as a String array plus an int type, unlike
     * chairmanControl, which takes a single String.
     */
    public static native int recordControl(String confNumber, String []ctrlInfo, int ctrlType);

    public static native int rollCall(String confNumber, String account);

    /**
     * It takes no conference or account argument, so its answer depends only on state held by the
     * native side.
     */
    public static native boolean isChair();

    public static native int joinConfMute(String confNumber);

    public static native int joinConfUnMute(String confNumber);

    public static native int muteConference(String confNumberr);

    public static native int cancelMuteConference(String confNumber);

    public static native int memberMute(String confNumber, String account);

    public static native int memberUnMute(String confNumber, String account);

    public static native int memberHandup(String confNumber,String account);

    public static native int memberHandown(String confNumber,String account);

    public static native int changeConfChairman(String confNumber, String newChairmanAccount);

    public static native int applyConfChairman(String confNumber, String account);

    public static native int releaseConfChairman(String confNumber);

    /**
     * It is declared void, so no status code reaches the Java caller, for this call or for the
     * terminal-number variant below.
     */
    public static native void inviteParticipantWithTerminalIP(String confNumber, String data, int confDataType);

    public static native void inviteParticipantWithTerminalNumber(String confNumber, String terminalNumber, int confDataType);

    public static native int prolongConference(String confNumber, int nTime);

    public static native ConfInfoBase getConfInfo();

    public static native void muteAllParticipant();

    public static native void cancelMuteAllParticipant();

    public static native void muteParticipant(String account);

    public static native void cancelMuteParticipant(String account);

    public static native void endConference(String confNumber);

    public static native void deleteParticipant(String account);

    public static native int broadcastConference(String confNumber, String account);

    /**
     * The V2 variants here and below have exactly the same signatures as their counterparts, so
     * the Java types alone don't show how the native handling differs.
     */
    public static native int ModifyConferenceReserved(String account, OrderConfInfo orderConfInfo);

    public static native int ModifyConferenceReservedV2(String account, OrderConfInfo orderConfInfo);

	public static native int cancelConferenceReserved(String account);

    public static native int reserveConference(OrderConfInfo orderConfInfo);

    public static native int reserveConferenceV2(OrderConfInfo orderConfInfo);
    
    public static native int loginRestful(String serverIP,int serverPort,String strConfName,String strConfPassword);
    
    public static native int logoutRestful();
    
    /**
     * It reports its outcome as a boolean, while loginRestful above returns an int.
     */
    public static native boolean login(String account, String password);
    
    public static native boolean logout();
    
    public static native int modifyUserPassword(String account, String oldPwd, String newPwd);
    
    public static native void setConfNumber(String confNumber);
    
    public static native void clearMemberAndConfStatusInf();
    
    public static native void initiateAConf();
    
    public static native void setServiceURL( String strServiceURL );
    
    public static native void refreshConferenceStatus();
    
    
    public static native void lockOrUnlockConf(boolean bLock);
    
    /**
     * It returns a Java ArrayList built by the native code, and getTerminalList below takes no
     * conference number at all.
     */
    public static native ArrayList<ParticipantStatusBase> getMemberList( String strConfNumber );
    
    public static native ArrayList<ParticipantStatusBase> getTerminalList();
    
    public static native void setConfServerType( int confServerType );
    
    /**
     * This getter and setter pair exchanges one int held natively, and nothing declared here fixes
     * the unit of the refresh time.
     */
    public static native int getRefreshTime(); 
    
    public static native void setRefreshTime(int nRefreshTime);
    
    public static native void setType( int nType );
    
    public static native int getType();
    
    public static native int msgHubSubPatitcipant();
    
    public static native int msgHubUnSubPatitcipant();
    
    /**
     * The final modifier on this parameter has no effect on a native method. Each msgHub subscribe
     * call here returns an int and has an unsubscribe call that takes the same argument.
     */
    public static native int msgHubSubMemberStatus( final String confId );
    
    public static native int msgHubUnSubMemberStatus( String confId );
    
    public static native int msgHubSubConfStatus( String confId );
    
    public static native int msgHubUnSubConfStatus( String confId );
    
    public static native int msgHubLogin(String domain,int port,String userName,String password,String deviceId,String deviceType,String notifyTag);
    
    public static native int msgHubLogout();
    
    public static native void msgHubInitLogPath(String strLogPath);
    
    public static native void setLogLevel(int iLogLevel);

    /**
     * It passes a MsgCallbackManger instance into native code, and no Java field here holds it, so
     * any reference kept for later use is held by the native side.
     */
    public static native void setMsgCallbackManagerObj(MsgCallbackManger msgCallListener);

    public static native ArrayList<OrderConfInfo> getConfListByConfTypeAndAccount(String strAccount,int nConType);

    public static native ArrayList<OrderConfInfo> getConfListByConfTypeAndAccountV2(String strAccount,int nConType);

	public static native ArrayList<OrderConfInfo> getConfListByConfType(int nConType);

    public static native ArrayList<OrderConfInfo> getConfListByConfTypeV2(int nConType);
    

    /**
     * creatConfControlLog takes a file path, while msgHubInitLogPath above sets a separate path
     * through its own call.
     */
    public static native void creatConfControlLog(String logFilePath);

    public static native void destroyConfControlLog();

    public static native ConfInfoBase getConfStatus(String account);

    public static native ArrayList<ConfMemberInfo> getConfMemberInfo(String account);
}
