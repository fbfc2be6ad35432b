/*
 * Static native calls for the SDK configuration. They set and read the config and TLS file paths,
 * load and save the config, and read or write single profile values by appName and keyName.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class VTCoreSDKConfigNative {
    public static native void sharedInstanceConfig();
    
    public static native String getSDKConfFilePath();
    
    public static native void setTlsConfigFilePath(String path);
    
    public static native void setSDKConfFilePath(String sdkConfFilePath);

	public static native boolean loadConfig();
	
    public static native boolean saveConfig();
	
    public static native String getCfgContent();
    
	public static native String getPlatformType();
	
	public static native boolean getServerInfo();


	
	/**
	 * The signature gives back only a boolean, not the string that was read.
	 */
	public static native boolean readPrivateProfileString(String appName,String keyName,String defaultValue,String path,int unMaxLength);
	public static native boolean writePrivateProfileString(String appName,String keyName,String value);
	
	public static native boolean readPrivateProfileInt(String appName,String keyName,int unMaxLength,int pathRequired);
	public static native boolean writePrivateProfileInt(String appName,String keyName, int value);
	

}
