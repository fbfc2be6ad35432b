/*
 * Holds the two ints a network check returns, a result code and milsec; ServerInfoNative's two
 * check methods return this type.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

public class NetCheckResult {
	private int result;      //网络检测结果
	private int milsec;
	
	public NetCheckResult() {
		super();
	}
	
	public NetCheckResult(int result, int milsec) {
		super();
		this.result = result;
		this.milsec = milsec;
	}

	public int getMilsec() {
		return milsec;
	}

	public int getResult() {
		return result;
	}

	public void setMilsec(int milsec) {
		this.milsec = milsec;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
