/*
 * Declares the SDK's native login and registration calls, plus a few Java helpers that gather
 * device details before calling into native code. loginPSVN and emsRegister take the
 * TR069DeviceInfo returned by TR069InfoUtil, set its app version, then pass its fields to a native
 * call. emsRegisterWithAuthInfo stores auth credentials natively first and then runs the same EMS
 * registration. Apart from these helpers and the two-argument loginMS90, every method is a static
 * native with no Java-side state.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.conference.TR069InfoUtil;
import com.talletia.ucsp.vtcoresdk.jni.customClass.EmsAddress;
import com.talletia.ucsp.vtcoresdk.jni.customClass.TR069DeviceInfo;
import com.talletia.ucsp.vtcoresdk.jni.setting.PsvnUserInfo;
import com.talletia.ucsp.vtcoresdk.jni.setting.SipServerCheckResult;
import com.talletia.ucsp.vtcoresdk.jni.setting.SipServerInfo;

import java.util.ArrayList;

public class AuthAgentNative {
     public static native void loginWithHostName(String userName, String password, String hostName, int port, int proxyType);
    // 登录账号处理
    public static native void login(String userName, String password);
    // 启动终端时读取保存的sip服务器情况
     public static native SipServerInfo getServerInfo();
    // 保存当前的sip服务器
     public static native SipServerCheckResult getBestServer(ArrayList arrayList, SipServerInfo serverInfo, int timeout);
    //使用EMS账号直接加入会议
    public static void loginPSVN(String username, String password, String szSystemIDAppIDDeviceID) {
        TR069DeviceInfo deviceInfo = TR069InfoUtil.getDeviceInfo();
        // Clears the app version on the device info, so the value passed to setEMSLoginInfo below
        // is empty.
        deviceInfo.setAppVersion("");
        // Sends model, brand, OS name and version, the fixed "truemeet" string, the app version,
        // the password and the operator positionally into setEMSLoginInfo; this always runs before
        // login_PSVN within the same call.
        setEMSLoginInfo(deviceInfo.getModel(), deviceInfo.getBrand(), deviceInfo.getOperatingSystem(), deviceInfo.getOperatingVersion(),
                "truemeet", deviceInfo.getAppVersion(), password, deviceInfo.getOperators());
        login_PSVN(username, password, szSystemIDAppIDDeviceID);
    }
     public static native void loginMS90(String username, String password, int namePortMask ,String dmToken );
    public static void loginMS90(String username, String password){
            // Fills namePortMask with 5 and dmToken with an empty string, for callers that have
            // only a username and password.
            loginMS90(username,password, 5,"");
    }

    public static native void loginWithTokenSpecifyPorts(String username, String dmToken, int httpPort, int httpsPort, int httpAuthPort ,int autoPort );
     //保留加入旧版本会议
     public static native void login_PSVN(String username, String password, String ems_loginfo);


    //注册到EMS服务器
    public static void emsRegister(String username, String password, String appVersion) {
        //create basic device information
        TR069DeviceInfo deviceInfo = TR069InfoUtil.getDeviceInfo();
        // The caller's appVersion is written into the device info and then read back for the
        // native call.
        deviceInfo.setAppVersion(appVersion);
        // Passes the password in the userPsdEncryption slot, and the EMS address from
        // ServerInfoNative, which is read at call time.
        loginEMS(deviceInfo.getModel(), deviceInfo.getBrand(), deviceInfo.getOperatingSystem(), deviceInfo.getOperatingVersion(),
                password, deviceInfo.getAppVersion(), username, deviceInfo.getOperators(), ServerInfoNative.getEmsAddress());
    }

    public static void emsRegisterWithAuthInfo(String username, String password, String appVersion, String authUserName, String authPassword){
        // Auth credentials are handed to native code before emsRegister runs, so within this
        // method the registration always comes after them.
        setEmsAuthInfo(authUserName, authPassword);
        emsRegister(username, password, appVersion);
    }

    /**
     * Private; reached only through emsRegister.
     */
    private static native void loginEMS(String terminalModel, String terminalFactoryName, String osName, String osVersion, String userPsdEncryption, String appVersion, String username, String operator, EmsAddress emsAddress);

    public static native int SipRegKeepAlive();
    //设置账号注册和默认服务器
     public static native void setEMSLoginInfo( String strVersion,String strTerminalTypeID,String strTerminalBrand,String strTerminalModel,String strPhoneID,String terminalVersionID,String strMacID,String strGnetIDEx);
    //注销sip
    public static native void logout();
    //取消当前的登录状态
    public static native void cancelLogin();
    //设置默认的显示名
     public static native void setSipDisplayName(String strSipDisplayName);

    /***
     *   创建登录辆ums的请求
     */
    public static native String createUserSig(PsvnUserInfo userInfo);

    //获取当前的账号
    public static native String getUsername();

    /**
     * Private; set only through emsRegisterWithAuthInfo.
     */
    private static native void setEmsAuthInfo(String authUserName, String authPassword);

    public static native void setStopEMSReport(boolean enable);

}
