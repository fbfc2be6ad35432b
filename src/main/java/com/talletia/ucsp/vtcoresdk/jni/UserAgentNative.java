/*
 * Two static native setters that pass a user-agent string and an auth user name into the native
 * library.
 */
package com.talletia.ucsp.vtcoresdk.jni;

public class UserAgentNative {
	
	public static native void setUserAgent(String string);
	
	public static native void setAuthUserName(String userName);
}
