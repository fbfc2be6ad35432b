/*
 * Declares the Java side of native server-settings calls. Every method is static and native, so
 * its body comes from a loaded native library, and a call made before that library is bound throws
 * UnsatisfiedLinkError. Most values come in getter and setter pairs for SIP, license, FEC,
 * encryption, transfer-mode and Ems settings. load and save each return a boolean from the native
 * side. The two check methods hand back a NetCheckResult built by the native code.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.conference.NetCheckResult;
import com.talletia.ucsp.vtcoresdk.jni.customClass.EmsAddress;

public class ServerInfoNative {
	public static native NetCheckResult checkHttpServer(int netCheckType);
	
	public static native NetCheckResult checkSipServer(int netCheckType);
		
	public static native String getWebServiceAddress();
	
	public static native String getLocalIpAddress();

	public static native String getServerCurrentTime();
	
	public static native int getSipServerPort();
	
	public static native String getSipServerDomain();
	
	public static native String getSipServerAddress();
	
	public static native int getLicenseServerPort();
	
	public static native String getLicenseServerAddress();
	
	public static native boolean getFecEnable();
	
	public static native boolean getSipEncryptEnable();
	
	public static native String getVersionDownloadUrl();
	
	public static native EmsAddress getEmsAddress();
	
	public static native int getSipTransferMode();
	
	public static native int getBfcpTransferMode();
	
	public static native boolean getIsQueryBeforeSipRegister();

    public static native boolean load();

    public static native boolean save();
    
    public static native void setLicenseServerPort(int licenseServerPort);
    
    public static native void setLicenseServerAddress(String licenseServerAddress);

    /**
     * Unlike the other setters, setSipStackIp takes no value, so whatever it sets is chosen on the
     * native side.
     */
    public static native void setSipStackIp();
    
    public static native void setSipServerPort(int sipServerPort);

    public static native void setSipServerDomain(String sipServerDomain);

    public static native void setSipServerAddress(String sipServerAddress);
    
    public static native void setFecEnable(boolean enable);
    
    public static native void setSipEncryptEnable(boolean enable);
    
    public static native void setBfcpTransferMode(int attnSign);
    
    /**
     * This is not a mirror of getEmsAddress: the setter takes an id string and a short flag, while
     * the getter returns an EmsAddress object.
     */
    public static native void setEmsAddress(String addressId, short connectFlag);
    
    public static native void setIsQueryBeforeSipRegister(boolean isQueryBeforeRegiste);
    
    public static native void setSipTransferMode(int transferMode);
}
